/*
 * Shows styled JavaFX dialogs that pass problem reports to Mail.sendMail. showAndSendError opens
 * an error alert without blocking and adds a "Send Error" button. That button asks for an email
 * address and, if one is given, mails the header, content and address. submitBug blocks on a form
 * with email and bug fields, enables Submit only while the email is non-blank, and sends the pair
 * on a new thread. Both methods are static and share no state.
 */
package com.tellatro.youtubedownloader;

import java.util.Optional;

import javafx.application.Platform;
import javafx.event.EventType;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputDialog;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.util.Pair;

public class DialogBox {

    public static void showAndSendError(String title, String headerText, String contextText)
    {   
        
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.initOwner(null);                
        alert.setTitle(title);
        alert.setHeaderText(headerText);        
        alert.setContentText(contextText);
        alert.getDialogPane().getStylesheets().add(DownloadPaneController.class.getResource("/styles/Styles.css").toString());
        ((Stage)alert.getDialogPane().getScene().getWindow()).getIcons().add(new Image("/images/video_downloader-32.png"));
        ButtonType send = new ButtonType("Send Error");                             
        alert.getButtonTypes().add(send);
        // The button node can be looked up only after its ButtonType is in the alert's button
        // list, because the dialog pane creates the node at that point.
        Node btnSend = alert.getDialogPane().lookupButton(send);
        // show() does not block, so the method returns at once. The handler added below is still
        // attached to the same button node while the alert is open.
        alert.show();
        // A ROOT handler receives every event type the button sees. The ACTION check makes sure
        // the email prompt opens only on an actual press.
        btnSend.addEventHandler(EventType.ROOT, e->{
            if(e.getEventType().equals(javafx.event.ActionEvent.ACTION))
            {                
                // The constructor argument is the field's initial text, so the field starts out
                // holding the word "email" rather than showing it as a prompt.
                TextInputDialog dialog = new TextInputDialog("email");
                dialog.setTitle("Email Account");
                dialog.setHeaderText("We will be using this email address so that we can tell you about the bug");
                dialog.setContentText("Please provide ur email address");
                dialog.getDialogPane().getStylesheets().add(DownloadPaneController.class.getResource("/styles/Styles.css").toString());
                ((Stage)dialog.getDialogPane().getScene().getWindow()).getIcons().add(new Image("/images/video_downloader-32.png"));
                // Traditional way to get the response value.
                Optional<String> result = dialog.showAndWait();
                // Cancel or closing the prompt gives an empty Optional, so nothing is sent.
                result.ifPresent(email -> {                    
                    String subject = headerText+" Email from:"+email;                      
                    Mail.sendMail(subject,contextText,email); 
                });
            }
        });
    }
     public static void submitBug()
    {
        
        // Create the custom dialog.
        Dialog<Pair<String, String>> dialog = new Dialog<>();
        dialog.setTitle("Bug Report");
        dialog.setHeaderText("Please Submit the bug for the Dowloader");               
        dialog.setGraphic(new ImageView(DialogBox.class.getResource("/images/video_downloader-50.png").toString()));

        // Set the button types.
        ButtonType Submit = new ButtonType("Submit", ButtonBar.ButtonData.OK_DONE);
        dialog.getDialogPane().getButtonTypes().addAll(Submit, ButtonType.CANCEL);

        // Create the email and bug fields.
        GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(10);
        grid.setPadding(new Insets(10, 10, 10, 10));

        TextField email = new TextField();        
        email.setPrefWidth(300.0);
        email.setPromptText("Email Address:");        

        TextField bug = new TextField();
        
        bug.setPromptText("Enter the bug here..");
        

        grid.add(new Label("Email:"), 0, 0);
        grid.add(email, 1, 0);
        // The bug field spans both grid columns in the second row, under the label and email
        // field.
        grid.add(bug, 0, 1,2,1);       

        // Enable/Disable submit button depending on whether an email was entered.
        Node btnSubmit = dialog.getDialogPane().lookupButton(Submit);        
        // Submit starts disabled because the email field starts empty. Only the listener below
        // enables it.
        btnSubmit.setDisable(true);

        // Do some validation (using the Java 8 lambda syntax).
        email.textProperty().addListener((observable, oldValue, newValue) -> {            
            // Whitespace-only input counts as empty. The bug text is not checked, so an empty bug
            // can still be submitted.
            btnSubmit.setDisable(newValue.trim().isEmpty());
        });

        dialog.getDialogPane().setContent(grid);

        // Request focus on the email field by default.
        Platform.runLater(() -> email.requestFocus());

        // Convert the result to an email-bug pair when the submit button is clicked.
        dialog.setResultConverter(dialogButton -> {
            // This compares by identity with the Submit instance. Cancel or closing the window
            // returns null, which makes showAndWait yield an empty Optional.
            if(dialogButton == Submit)
                return new Pair<>(email.getText(), bug.getText());
            return null;            
        });

        Optional<Pair<String, String>> result = dialog.showAndWait();

        result.ifPresent(resultSubmit -> { 
            
            Thread th = new Thread()
            {
                @Override
                public void run()
                {
                    // The email is passed as both the subject and the address. The bug text
                    // becomes the body.
                    Mail.sendMail(resultSubmit.getKey(), resultSubmit.getValue(), resultSubmit.getKey());
                }
            };
            
            // The thread is started from a later FX task. The mail send then runs off the FX
            // thread, so the UI is not held up.
            Platform.runLater(()->th.start());                        
            
            
        });
        
        
    }
}
