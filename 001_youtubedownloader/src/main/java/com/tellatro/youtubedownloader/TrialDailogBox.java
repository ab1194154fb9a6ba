/*
 * Builds the licensing dialog that shows this machine's user code, a license code field, and
 * Register, Close System and Pay buttons. The constructor reads the stored serial and license
 * codes and sets softwareStatusFlag. A stored code that validates gives Registered. With no stored
 * code, a daysLeft within the trial period gives Trial and anything else gives Expired. The button
 * handlers are event filters that consume ACTION, so the dialog closes only when a handler calls
 * close. Nothing is shown until showDialogBox is called.
 */
package com.tellatro.youtubedownloader;

import com.tellatro.youtubedownloader.license.Validation;

import javafx.application.Platform;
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

public class TrialDailogBox {

    /**
     * Set to the reminder text only in the Trial branch.
     */
    String headerTxt = "";
    /**
     * Both codes are read once from Utility when the object is built. Register validates against
     * this serialCode.
     */
    String serialCode, licenseCode;
    MainApp mainApp;
    Dialog<String> dialog;
    /**
     * Stays null when a stored license code fails validation, since no branch assigns it in that
     * case.
     */
    public SoftwareStatus softwareStatusFlag;

    TrialDailogBox(Long  daysLeft, Stage parent, MainApp mainApp) {
        this.mainApp = mainApp;
        serialCode = Utility.getSerialCode();
        licenseCode = Utility.getLicenseCode();
        
        dialog = new Dialog<>();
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
        txtSerailCode.setPrefSize(200, 40);
        txtSerailCode.setStyle("-fx-font-size: 25px;");
        txtSerailCode.setAlignment(Pos.CENTER);
        txtSerailCode.setEditable(false);
        grid.add(txtSerailCode, 1, 0);

        TextField txtLicense = new TextField();
        txtLicense.setPromptText("Enter License Number");
        txtLicense.setPrefSize(300, 40);
        txtLicense.setStyle("-fx-font-size: 25px;-fx-text-fill:red;");
        grid.add(new Label("License Code:"), 0, 1);
        grid.add(txtLicense, 1, 1);        
        dialog.getDialogPane().getButtonTypes().addAll(registerBtnType, closeBtnType,payBtnType);

        Node registerBtn = dialog.getDialogPane().lookupButton(registerBtnType);
        // Register starts enabled even though the license field is empty. The listener below
        // reacts only to later edits.
        registerBtn.setDisable(false);
        Node askBtn = dialog.getDialogPane().lookupButton(closeBtnType);
        Node payForLicenseBtn = dialog.getDialogPane().lookupButton(payBtnType);

        dialog.getDialogPane().setContent(grid);
        dialog.initOwner(parent);

           

        if (licenseCode != null) {

            Validation validation = new Validation();

            // The stored license is checked against this machine's serial. Only a match fills the
            // field, disables Register and adds Cancel.
            if (validation.Validate(serialCode, licenseCode)) {
                txtLicense.setText(licenseCode);
                registerBtn.setDisable(true);
                dialog.getDialogPane().getButtonTypes().add(ButtonType.CANCEL);

                softwareStatusFlag = SoftwareStatus.Registered;
            }

        } else if (daysLeft <= Utility.TrialPeriodInDays) {
            // For example, if TrialPeriodInDays were 30 and daysLeft 12, the header would read
            // "You have only 18 days to register."
            headerTxt = "You have only " + (Utility.TrialPeriodInDays - daysLeft) + " days to register.";
            dialog.getDialogPane().getButtonTypes().add(ButtonType.CANCEL);
            dialog.setHeaderText(headerTxt);

            softwareStatusFlag = SoftwareStatus.Trial;
        } else {
            
            ((Stage) dialog.getDialogPane().getScene().getWindow()).initStyle(StageStyle.TRANSPARENT);
            
            // Expired adds no Cancel button, so the dialog offers only Register, Close System and
            // Pay.
            softwareStatusFlag = SoftwareStatus.Expired;
        }
        
        dialog.setOnCloseRequest(new EventHandler<DialogEvent>(){

            @Override
            public void handle(DialogEvent event) {
                
            }
            
        });

        txtLicense.textProperty().addListener((observable, oldvalue, newvalue) -> {
            registerBtn.setDisable(((String) newvalue).trim().isEmpty());
        });

        registerBtn.addEventFilter(EventType.ROOT, e -> {
            if (e.getEventType().equals(javafx.event.ActionEvent.ACTION)) {
                // Consuming ACTION in a filter stops the button's default handling, which would
                // close the dialog. This keeps the dialog open after a wrong code.
                e.consume();
                Validation validate = new Validation();
                boolean flag = false;
                // Surrounding spaces and every dash are removed, so " AB-CD-EF " becomes "ABCDEF".
                // This stripped form is both validated and stored.
                String license = txtLicense.getText().trim().replaceAll("-", "");
                if (validate.Validate(serialCode, license)) {
                    dialog.close();
                    Utility.setLicenseCode(license);
                    Alert alert = new Alert(Alert.AlertType.INFORMATION);
                    alert.setHeaderText("Congratulations! Enjoy Downloading videos from youtube");
                    alert.setContentText("License registered for this system successfully");
                    alert.getDialogPane().getStylesheets().add(TrialDailogBox.class.getResource("/styles/Styles.css").toString());
                    alert.show();
                } else {

                    ShakeTransition anim = new ShakeTransition(dialog.getDialogPane());
                    // A failed validation leaves the dialog open and shakes its pane instead.
                    anim.playFromStart();
                }

            }

        });

        askBtn.addEventFilter(EventType.ROOT, e -> {
            if (e.getEventType().equals(javafx.event.ActionEvent.ACTION)) {
                e.consume();
                // Exits the JavaFX application outright rather than just closing the dialog.
                Platform.exit();

            }
        });
       
        payForLicenseBtn.addEventFilter(EventType.ROOT, e -> {
            if (e.getEventType().equals(javafx.event.ActionEvent.ACTION)) {
                e.consume();
                
                mainApp.buyLicenseCode();
               
                // The dialog closes after buyLicenseCode returns.
                dialog.close();
            }
        });
        
       

    }

    public void showDialogBox() {
        // The dialog opens without blocking. softwareStatusFlag is already set by the constructor,
        // so callers can read it before or after this call.
        dialog.show();
    }

    public static enum SoftwareStatus {
        Registered, Trial, Expired
    }

}
