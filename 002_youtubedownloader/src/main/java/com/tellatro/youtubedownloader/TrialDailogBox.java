/*
 * Builds the license dialog and, while doing so, decides whether the software is registered, in
 * trial or expired; the status is left in softwareStatusFlag for MainApp to read. The constructor
 * reads the stored serial and license codes and builds a grid with a read-only serial field and an
 * editable license field. It adds Register, Close System and Pay buttons and changes the dialog
 * per status: a Cancel button for Registered and Trial, and an undecorated stage with no Cancel
 * for Expired. Event filters on the three custom buttons handle their actions. showDialogBox only
 * displays what the constructor prepared.
 */
package com.tellatro.youtubedownloader;

import com.tellatro.youtubedownloader.license.Validation;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogEvent;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class TrialDailogBox
{
  Dialog<String> dialog;
  String headerTxt="";
  String serialCode;//serial code is same for same system
  String licenseCode;
  MainApp mainApp;
  /**
   * Set only inside the constructor; MainApp compares it against Expired to decide whether to show
   * the dialog at startup.
   */
  public enum SoftwareStatus{Registered,Trial,Expired};
  public SoftwareStatus softwareStatusFlag;
  /**
   * daysLeft is the number of days elapsed since install, as returned by the controller; it is
   * read only when no license code is stored.
   */
  TrialDailogBox(Long daysLeft,Stage parent,MainApp mainApp)
  {
      this.mainApp=mainApp;
      serialCode=Utility.getSerialCode();
      licenseCode= Utility.getLicenseCode();
      dialog=new Dialog<>();
      dialog.setTitle(Utility.APPLICATION_NAME);
      ButtonType registerBtnType = new ButtonType("Register");
      ButtonType closeBtnType = new ButtonType("Close System");
      ButtonType payBtnType = new ButtonType("Pay for License Code");
      GridPane grid = new GridPane();
      grid.setHgap(10);
      grid.setVgap(10);
      grid.setPadding(new Insets(20, 150, 10, 10));
      grid.add(new Label("User Code:"), 0, 0);
      TextField txtSerailCode = new TextField(serialCode);
      txtSerailCode.setPrefSize(200,40);
      txtSerailCode.setStyle("-fx-font-size: 25px;");
      txtSerailCode.setAlignment(Pos.CENTER);
      // Read-only, so the user can copy the serial code but not change it.
      txtSerailCode.setEditable(false);
      grid.add(txtSerailCode, 1, 0);
      TextField txtLicense=new TextField();
      txtLicense.setPromptText("Enter License Number"); 
      txtLicense.setPrefSize(300,40);
      txtLicense.setStyle("-fx-font-size: 25px;-fx-text-fill:red;");
      grid.add(new Label("License Code:"), 0, 1);
      grid.add(txtLicense, 1, 1);
      dialog.getDialogPane().getButtonTypes().addAll(registerBtnType,closeBtnType,payBtnType);
      Node registerBtn = dialog.getDialogPane().lookupButton(registerBtnType);
      registerBtn.setDisable(false);
      Node askBtn=dialog.getDialogPane().lookupButton(closeBtnType);
      Node payForLicenseBtn=dialog.getDialogPane().lookupButton(payBtnType);
      dialog.getDialogPane().setContent(grid);
      dialog.initOwner(parent);
      // When a license code is stored, the trial day count is not looked at.
      if(licenseCode!=null)
       {
            //system already registered with a valid license
            Validation validation=new Validation();
            if(validation.Validate(serialCode, licenseCode))
            {
                  // The text is set before the change listener is attached below, so it does not
                  // re-enable the register button disabled on the next line.
                  txtLicense.setText(licenseCode);
                  registerBtn.setDisable(true);
                  dialog.getDialogPane().getButtonTypes().add(ButtonType.CANCEL);
                   softwareStatusFlag=SoftwareStatus.Registered;
            }
       }
       else
         if(daysLeft<=Utility.TrialPeriodInDays)
         {
               // For example, 4 elapsed days give a header reading TrialPeriodInDays minus 4 days.
               headerTxt="You have only "+(Utility.TrialPeriodInDays-daysLeft)+" days to register.";
                //addd cancel button explicitly
                dialog.getDialogPane().getButtonTypes().add(ButtonType.CANCEL);
                dialog.setHeaderText(headerTxt);
                softwareStatusFlag=SoftwareStatus.Trial;
         }
         else
         {
           //trial expired: no cancel button
             Stage dialogStage = (Stage) dialog.getDialogPane().getScene().getWindow();
             // The style has to be set before the stage is first shown, which happens only in
             // showDialogBox. TRANSPARENT drops the window decorations, so there is no title-bar
             // close.
             dialogStage.initStyle(StageStyle.TRANSPARENT);
             softwareStatusFlag=SoftwareStatus.Expired;
         }
         // The handler is empty and does not consume the event.
         dialog.setOnCloseRequest(new EventHandler<DialogEvent>()
           {
                @Override
                public void handle(DialogEvent event)
                {
                }
           });
          // disable register button while the license field is empty
          txtLicense.textProperty().addListener((observable, oldValue, newValue) ->
          {
                    // Whitespace-only input also counts as empty. The listener fires only on
                    // changes, so the button stays enabled until the field is first edited.
                    registerBtn.setDisable(newValue.trim().isEmpty());
          });
          registerBtn.addEventFilter(EventType.ROOT, e ->
          {
              if(e.getEventType().equals(ActionEvent.ACTION))
              {
                    // Consuming the action stops the dialog's own button handling, which would
                    // close it. This lets a wrong code leave the dialog open with a shake instead.
                    e.consume();
                    Validation validate=new Validation();
                    boolean flag=false;
                    // Hyphens and surrounding spaces are removed before validation, and this
                    // stripped form is what gets stored; for example "AB12-CD34" is checked and
                    // saved as "AB12CD34".
                    String license=txtLicense.getText().trim().replaceAll("-","");
                    if(validate.Validate(serialCode, license))
                    {
                        // The dialog is closed first, then the license is stored and a
                        // confirmation alert is shown without blocking.
                        dialog.close();
                       Utility.setLicenseCode(license);
                       Alert alert = new Alert(Alert.AlertType.INFORMATION);                    
                       alert.setHeaderText("Congratulations! Enjoy Downloading videos from youtube");
                       alert.setContentText("License registered for this system successfully");
                       alert.getDialogPane().getStylesheets().add(TrialDailogBox.class.getResource("/styles/Styles.css").toString());   
                       alert.show();
                       
                    }
                    else
                    {
                      ShakeTransition anim = new ShakeTransition(dialog.getDialogPane());
                      anim.playFromStart();
                    }
              }
          });
          askBtn.addEventFilter(EventType.ROOT, e ->
          {
              if(e.getEventType().equals(ActionEvent.ACTION))
              {
                     e.consume();
                     // Ends the whole JavaFX application, not just the dialog.
                     Platform.exit();
                  
              }
          });
          payForLicenseBtn.addEventFilter(EventType.ROOT, e ->
          {
              if(e.getEventType().equals(ActionEvent.ACTION))
              {
                    e.consume();
                    // Opens the purchase page in the browser, then closes the dialog itself
                    // because the default close was consumed.
                    mainApp.buyLicenseCode();
                    dialog.close();
                  
              }
          });

  } 
  /**
   * Non-blocking: show returns at once, and all outcomes are handled in the button filters set up
   * in the constructor.
   */
  public void showDialogBox()
  {
      dialog.show();
  }     
}
