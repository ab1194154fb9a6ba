/*
 * Runs the JavaFX application and serves as the window-level helper for the root layout's
 * controller. start sets the title and icon and builds the main window from RootLayout.fxml. It
 * then passes the controller a back-reference to this object, shows the stage and asks the
 * controller how many days have passed since install. A trial dialog is built from that count, and
 * it appears at startup only when its status is Expired. The other public methods are called back
 * from the controller to open the help and about windows and to hand external links to the
 * system's default handler.
 */
package com.tellatro.youtubedownloader;

import java.io.IOException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Main class  main entry point for the program
 * Initialize the application. It loads the root layout
 * and shows the license dialog when the trial period has expired
 */
public class MainApp extends Application
{
    /**
     * Set once in start; the help dialog and the trial dialog use it as their owner window.
     */
    private Stage primaryStage;
    /**
     * Stays null until initRootLayout loads successfully, so showDownloadScene must not run before
     * then.
     */
    private BorderPane rootLayout;
    /**
     * Start the program
     */
    public void start(Stage primaryStage) throws Exception
    {
        // Kept in a field so that later dialogs can be owned by this window.
        this.primaryStage = primaryStage;
        this.primaryStage.setTitle(Utility.APPLICATION_NAME);
        this.primaryStage.getIcons().add(new Image("/images/video_downloader-32.png"));
        initRootLayout();
       
    }
     
         /**
         * initialize the main screen for the application
         */
	public void initRootLayout()
	{
         try
		 {
             FXMLLoader loader = new FXMLLoader();
             loader.setLocation(MainApp.class.getResource("/fxml/RootLayout.fxml"));
             // The controller's initialize runs inside this load call, before setMainApp, so
             // initialize must not use its mainApp reference.
             rootLayout = loader.load();
           
             // Show the scene containing the root layout.
             Scene scene = new Scene(rootLayout);
             
             primaryStage.setScene(scene);
             RootLayoutController controller=loader.getController();
             // Every controller handler that delegates here depends on this reference being set.
             controller.setMainApp(this);
             
             // The stage is shown before the trial dialog so the dialog opens over a visible owner
             // window.
             primaryStage.show();
                         
             // This is the number of days elapsed since install, not the days remaining. The
             // controller's initialize records an install date when none is stored, so a count is
             // normally available here.
             Long daysLeft=controller.getInstallDateDiff();
             System.out.println(daysLeft);
            
             // The dialog is always constructed because its constructor is what works out the
             // software status, even when nothing is shown.
             TrialDailogBox dailogBox=new  TrialDailogBox(daysLeft, primaryStage,this);
             if(dailogBox.softwareStatusFlag==TrialDailogBox.SoftwareStatus.Expired)//only show dialog box when trial period finished
                 dailogBox.showDialogBox();
        }
        catch (Exception e)
        {
            // Any failure, including a missing or broken FXML file, is only printed, and the
            // window may then stay without content.
            e.printStackTrace();
        }
   }
    /**
     * Return the main stage.
     *
     * @return the primary stage
     */
     public Stage getPrimaryStage()
     {
            return primaryStage;
     }
     /**
      * Show  download scene inside the app.
      */
     public void showDownloadScene()
     {
         try
         {
                    FXMLLoader loader = new FXMLLoader();
                    loader.setLocation(MainApp.class.getResource("/fxml/Scene.fxml"));
                    // Each call loads a fresh pane and replaces whatever sat in the center of the
                    // root layout.
                    AnchorPane downloadScene = loader.load();

                    // Set Download Scene into the center of root layout.
                    rootLayout.setCenter(downloadScene);

                                
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

      }
     /**
     * open Help Dialog of application
     */
     public void showHelpDialog()
      {
          FXMLLoader loader = new FXMLLoader();
          loader.setLocation(MainApp.class.getResource("/fxml/Help.fxml"));
          
          try
          {
               AnchorPane helpPane=loader.load();
               Stage dialogHelpStage=new Stage();
               dialogHelpStage.getIcons().add(new Image("/images/video_downloader-32.png"));
               dialogHelpStage.setTitle("Help-"+Utility.APPLICATION_NAME);
               // WINDOW_MODAL with the main window as owner blocks input to that window until help
               // is closed.
               dialogHelpStage.initModality(Modality.WINDOW_MODAL);
               dialogHelpStage.initOwner(primaryStage);
               Scene scene = new Scene(helpPane);
               scene.getStylesheets().add("styles/Styles.css");
               dialogHelpStage.setScene(scene);
           
               // showAndWait blocks the caller until the help window is dismissed.
               dialogHelpStage.showAndWait();
          }
          catch(IOException ex)
          {
              ex.printStackTrace();
          }
      }
     /**
      * open About Dialog of application
      */
      public void showAboutDialog()
      {
         Alert about = new Alert(Alert.AlertType.INFORMATION);
         about.setTitle("About-"+Utility.APPLICATION_NAME);
          about.setHeaderText(Utility.APPLICATION_NAME);
          about.setGraphic(new ImageView(MainApp.class.getResource("/images/video_downloader.png").toString()));
          about.setContentText("Version:1.0\nSoftware to download and convert youtube video  simultaneously.\n"+ " Copyright@acmesoft");
          about.getDialogPane().getStylesheets().add(MainApp.class.getResource("/styles/Styles.css").toString());
          // The Alert's own stage is reached through its dialog pane so that it can get the
          // application icon before it is shown.
          Stage dialogStage = (Stage) about.getDialogPane().getScene().getWindow();
          dialogStage.getIcons().add(new Image("/images/video_downloader-32.png"));
          about.showAndWait();
      }
      /**
       * Each of these link methods passes a fixed target to HostServices, which opens it in the
       * system's default mail client or browser.
       */
      public void sendMail()
      {
         getHostServices().showDocument("mailto:support@acmesoft.example");
      }
      public void openFacebook()
      {
          getHostServices().showDocument("https://www.facebook.com/profile.php?id=000000000000000");
      }
      public void openTwitter()
      {
          getHostServices().showDocument("http://www.twitter.com/");
      }
      public void openPlusGoogle()
      {
          getHostServices().showDocument("http://www.plus.google.com/");
      }
      public void buyLicenseCode()
      {
            // The purchase link differs from the donation link below only by a fixed amount
            // parameter.
            getHostServices().showDocument("https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=paypal@acmesoft.example&lc=US&no_note=0&currency_code=EUR&bn=PP-DonationsBF:btn_donateCC_LG.gif:NonHostedGuest&amount=5");
      }
      public void donatePaypal()
      {
          getHostServices().showDocument("https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=paypal@acmesoft.example&lc=US&no_note=0&currency_code=EUR&bn=PP-DonationsBF:btn_donateCC_LG.gif:NonHostedGuest");
      }
     /**
     * @param args the command line arguments
     */
    public static void main(String[] args)
    {
        // launch creates the application instance and calls start on the JavaFX thread.
        launch(args);
    }

   
}
