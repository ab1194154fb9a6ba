/*
 * Shows two kinds of modal JavaFX dialogs that can email a report through Mail.sendMail. The first
 * is an error alert with an extra "Send Error" button; that button asks for an email address and
 * mails the error text. The second is a bug form whose email and bug fields are mailed on a
 * separate thread. Both dialogs load the same stylesheet and icon from the classpath.
 */
package com.tellatro.youtubedownloader;

import java.util.Optional;

import javafx.application.Platform;
import javafx.event.ActionEvent;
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
    /**
     * Returns at once because the alert uses show and not showAndWait. headerText goes into the
     * mail subject and contextText becomes the mail body.
     */
    public static void showAndSendError(String title ,String headerText,String contextText){
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.initOwner(null);
        alert.setTitle(title);
        alert.setHeaderText(headerText);
        alert.setContentText(contextText);
        // getResource returns null when the stylesheet is not on the classpath, and toString then
        // throws.
        alert.getDialogPane().getStylesheets().add(DownloadPaneController.class.getResource("/styles/Styles.css").toString());
        Stage stage = (Stage) alert.getDialogPane().getScene().getWindow();
        stage.getIcons().add(new Image("/images/video_downloader-32.png"));
        ButtonType send = new ButtonType("Send Error");
        alert.getButtonTypes().add(send);
        // The node can be looked up only because the button type was added just before.
        final Node btnSend=alert.getDialogPane().lookupButton(send);
        alert.show();
        // A handler on EventType.ROOT receives every event on the button, so only ACTION events,
        // that is clicks, go on to the email prompt.
        btnSend.addEventHandler(EventType.ROOT, (e)-> {
            if (e.getEventType().equals(ActionEvent.ACTION)) {
                // The field starts out holding "email", so accepting it unchanged sends "email" as
                // the address.
                final TextInputDialog dialog = new TextInputDialog("email");
                dialog.setTitle("Email Account");
                dialog.setHeaderText("We will be using this email address so that we can tell you about the bug");
                dialog.setContentText("Please provide ur email address");
                dialog.getDialogPane().getStylesheets().add(DownloadPaneController.class.getResource("/styles/Styles.css").toString());
                Stage st = (Stage) dialog.getDialogPane().getScene().getWindow();
                st.getIcons().add(new Image("/images/video_downloader-32.png"));

                // Blocks inside the click handler until the prompt closes; cancelling gives an
                // empty Optional, and then nothing is sent.
                Optional<String> result = dialog.showAndWait();
                result.ifPresent(email -> {
                    String subject=headerText+" Email from:"+email;
                   // This call runs on the JavaFX thread, unlike the one in submitBug.
                   Mail.sendMail(subject, contextText,email);
                });
            }
        });
    }

    /**
     * Blocks until the dialog closes, so it must be called on the JavaFX application thread, as
     * showAndWait requires.
     */
    public static void submitBug(){
        Dialog<Pair<String, String>> dialog = new Dialog<>();
        dialog.setTitle("Bug Report");
        dialog.setHeaderText("Please Submit the bug for the Dowloader");
        dialog.setGraphic(new ImageView( DialogBox.class.getResource("/images/video_downloader-50.png").toString()));

// Set the button types.
        ButtonType Submit = new ButtonType("Submit", ButtonBar.ButtonData.OK_DONE);
        dialog.getDialogPane().getButtonTypes().addAll(Submit, ButtonType.CANCEL);

// Create the email and bug fields.
        GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(10);
        grid.setPadding(new Insets(10, 10, 10, 10));

        TextField email = new TextField();
        email.setPrefWidth(300);
        email.setPromptText("Email Address:");
        TextField bug = new TextField();
        bug.setPromptText("Enter the bug here..");

        grid.add(new Label("Email:"), 0, 0);
        grid.add(email, 1, 0);
        // The bug field spans both columns of row 1, under the label and the email field.
        grid.add(bug, 0, 1,2,1);

// Enable/Disable Submit button depending on whether a email Address was entered.
        Node btnSubmit = dialog.getDialogPane().lookupButton(Submit);
        // Submit stays disabled until the email field holds something besides whitespace, and the
        // listener checks again on every edit.
        btnSubmit.setDisable(true);
        email.textProperty().addListener((observable, oldValue, newValue) -> {
            btnSubmit.setDisable(newValue.trim().isEmpty());
        });

        dialog.getDialogPane().setContent(grid);
        // Deferred so the focus request runs once the dialog is showing, inside the event loop of
        // showAndWait.
        Platform.runLater(() -> email.requestFocus());

// Convert the result to an email-bug pair when the Submit button is clicked.
        dialog.setResultConverter(dialogButton -> {
            // Cancel or closing the window gives null, so result is empty and no mail is sent.
            if (dialogButton == Submit) {
                return new Pair<>(email.getText(), bug.getText());
            }
            return null;
        });
        Optional<Pair<String, String>> result = dialog.showAndWait();

        result.ifPresent(resultSubmit -> {
            Thread th=new Thread(){
                @Override
                public void run() {
                    // The email address is used as both the subject and the reply address, and the
                    // bug text becomes the body.
                    Mail.sendMail(resultSubmit.getKey(), resultSubmit.getValue(),resultSubmit.getKey() );
                }
            };

      // Sending on this thread keeps the dialog's caller from waiting on the mail transfer.
      Platform.runLater(() ->th.start());
        });
    }


}
