/*
 * Controls the root layout loaded from RootLayout.fxml. During FXML loading, initialize adds the
 * Download and Downloaded tabs with content from two further FXML files. It then makes sure an
 * install date and a serial code are stored through Utility, and validates the stored license
 * against the serial. Depending on the result, it hides the register button or labels it with the
 * trial days remaining. Menu and button handlers forward to MainApp, so setMainApp must be called
 * after loading and before any handler fires.
 */
package com.tellatro.youtubedownloader;

import com.tellatro.youtubedownloader.license.Validation;

import java.io.IOException;
import java.net.URL;
import java.util.Calendar;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

public class RootLayoutController implements Initializable
{
        @FXML 
        TabPane mainTabPane;
        @FXML 
        Button btnRegister;
        
        private MainApp mainApp;
        /**
         * Called by MainApp right after the FXML load, which is after initialize has already run.
         */
        public void setMainApp(MainApp mainApp) 
        {
                      this.mainApp = mainApp;
        }
        
	@Override 
        public  void initialize(URL url, ResourceBundle rb) 
        {
                 Tab downloadTab = new Tab("Download");
                 Tab downloadedTab = new Tab("Downloaded");
            try
            {
                // The tabs are added before their content loads, so a failed load leaves an empty
                // tab rather than a missing one.
                mainTabPane.getTabs().addAll(downloadTab);
                mainTabPane.getTabs().addAll(downloadedTab);
                downloadTab.setContent(FXMLLoader.<Node>load(RootLayoutController.class.getResource("/fxml/DownloadPane.fxml")));
                downloadedTab.setContent(FXMLLoader.<Node>load(RootLayoutController.class.getResource("/fxml/DownloadedPane.fxml")));
            }
            catch (IOException ex) 
            {
                ex.printStackTrace();
            }
                
                
              Calendar  strInstallDate= Utility.getInstallDate();
              // On first run no install date is stored, so today's date is recorded and becomes
              // the start of the trial.
              if(strInstallDate==null)
                  Utility.setInstallDate();
              String serialCode=Utility.getSerialCode();
              if(serialCode==null)
                Utility.setSerialCode(new String(Utility.returnRandomCharacter(8)));
              String licenseCode=Utility.getLicenseCode();
              // A missing license is turned into an empty string so that Validate always receives
              // a non-null code.
              licenseCode=licenseCode==null ? "" : licenseCode;
              
              Validation  validation=new Validation();
              if(validation.Validate(serialCode, licenseCode))
              {
                        btnRegister.setVisible(false);
              }
              else
              {
                        Long daysLeft=getInstallDateDiff();
                        // daysLeft here counts days since install. For example, 3 days after
                        // install the label reads TrialPeriodInDays minus 3; once the count passes
                        // the trial period the button keeps its text from FXML.
                        if(daysLeft<=Utility.TrialPeriodInDays)
                              btnRegister.setText("Register("+(Utility.TrialPeriodInDays-daysLeft)+"d left)");
              }
	}
     
        @FXML
        public void showHelpDialog()
        {
             mainApp.showHelpDialog();
        }
        public void showAboutDialog()
        {
            mainApp.showAboutDialog();
        }
        public void sendMail()
        {
            mainApp.sendMail();
        }
        public void openFacebook()
        {
                mainApp.openFacebook();
        }
        public void openTwitter()
        {
            mainApp.openTwitter();
        }
        public void openPlusGoogle()
        {
            mainApp.openPlusGoogle();
        }
        public Long getInstallDateDiff()
        {
               // Returns null when no install date has been stored.
               if(Utility.getInstallDate()==null)
                   return null;
              Long days=Utility.getDaysDiff(Utility.getInstallDate(),Calendar.getInstance());
              return days;
               
        }
        public void registerLicense()
        {
             Long daysLeft=getInstallDateDiff();
            // Unlike startup, this always shows the dialog, whatever the software status.
            TrialDailogBox dailogBox=new  TrialDailogBox(daysLeft, mainApp.getPrimaryStage(),mainApp); 
            dailogBox.showDialogBox();
        }
        public void ReportUs()
        {
            DialogBox.submitBug();
        }
        public void BuyLicenseCode()
        {
            mainApp.buyLicenseCode();
        }
        public void donateByPaypal()
        {
            mainApp.donatePaypal();
        }
}
