/*
 * Drives the downloader's main pane: it validates the URL, format and folder inputs, starts one
 * SimpleYoutubeThread per YouTube URL or per chosen local file, and lets the user pause, resume,
 * stop or remove the selected row. The download table is backed by a static list that the static
 * helpers add to, refresh and remove from while holding that list's lock. Each row's columns bind
 * to properties of the row's YoutubeUrl, so the table updates as those properties change. Checkbox
 * handlers enable or disable the combo boxes, and checkDownload later reads whichever selections
 * the current mode needs. Static alert, pop-up and flash helpers give feedback through dialogs,
 * notifications and fading overlays.
 */
package com.tellatro.youtubedownloader;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;
import javafx.util.Duration;
import javafx.util.StringConverter;

import org.controlsfx.control.Notifications;

/**
 * FXML injects the annotated fields before initialize runs, so initialize is the first place they
 * can be used. setMainApp must be called separately by whoever loads this controller.
 */
public class DownloadPaneController implements Initializable {

    @FXML
    ComboBox audioComboBox;
    @FXML
    ComboBox videoComboBox;
    @FXML
    ComboBox videoConvertComboBox;
    @FXML
    TextField txtUrl;

    @FXML
    TableView<SimpleYoutubeThread> downloadVideoTable;
    @FXML
    TableColumn<SimpleYoutubeThread, String> videoTitleColumn;
    @FXML
    TableColumn<SimpleYoutubeThread, String> videoStatusColumn;
    @FXML
    TableColumn<SimpleYoutubeThread, String> videoSizeColumn;
    @FXML
    TableColumn<SimpleYoutubeThread, String> videoProgressColumn;
    @FXML
    TableColumn<SimpleYoutubeThread, String> videoExtensionColumn;

    @FXML
    TableColumn<SimpleYoutubeThread, String> videoSpeedColumn;
    @FXML
    TableColumn<SimpleYoutubeThread, String> videoETAColumn;

    @FXML
    Label lblSavetoDirectory;
    @FXML
    TextField txtToSaveDirectory;

    @FXML
    ToggleButton togglePlayPause;
    @FXML
    Button btnStop;

    @FXML
    CheckBox checkBoxAudio;
    @FXML
    CheckBox checkBoxConvert;
    @FXML
    CheckBox checkBoxDeleteSource;
    @FXML
    Button btnDownload;
    @FXML
    Button btnRemove;
    /**
     * Holds the video format read from videoComboBox on the most recent submit and is passed into
     * each new SimpleYoutubeThread.
     */
    MetaVideo selectVideoFormat = null;
    /**
     * Holds the audio or convert target read on the most recent submit. It is set to null when
     * neither audio nor convert mode applies.
     */
    private ConverterContainer selectedConverterContainer = new ConverterContainer();
    /**
     * Fallback text for the save-folder field when Utility has no cached folder or the folder
     * dialog is cancelled.
     */
    static String DEFAULTTOSAVEDIRECTORY = "";
    private DirectoryChooser saveDirectory = new DirectoryChooser();
    private FileChooser  videoChooser = new FileChooser();
    /**
     * Files picked in the file dialog. A non-empty list switches checkDownload into convert mode.
     * The list is emptied again by resetConvertMode and when the dialog is cancelled.
     */
    private List<File> selectedVideo = new ArrayList<>();

    /**
     * Static, so every controller instance and the static table helpers share one list. Structural
     * changes go through synchronized blocks on this list because worker threads call the helpers.
     */
    private static ObservableList<SimpleYoutubeThread> downloadVideoList = FXCollections.observableArrayList();
    /**
     * The three format lists are filled from the model classes' catalogues when the controller is
     * built, then copied into the combo boxes in initialize.
     */
    private ObservableList<MetaVideo> videoFormat = FXCollections.observableArrayList(MetaVideo.getAllMetaVideo());
    private ObservableList<ConverterContainer> audioFormat = FXCollections.observableArrayList(ConverterContainer.getAllAudioConverterContainer());
    private ObservableList<ConverterContainer> convertFormat = FXCollections.observableArrayList(ConverterContainer.getAllConverterContainer());
    private final Image playImage;
    private final Image pauseImage;
    private MainApp mainApp     ;
    public void setMainApp(MainApp mainApp){
        this.mainApp = mainApp;
    }

    /**
     * Loads both toggle graphics once from the classpath, so the play/pause handlers can reuse
     * them rather than reading the images on every click.
     */
    public DownloadPaneController() {
        playImage = new Image(DownloadPaneController.class.getResourceAsStream("/images/play.png"));
        pauseImage = new Image(DownloadPaneController.class.getResourceAsStream("/images/pause.png"));
    }

    public void initialize(URL url, ResourceBundle rb) {

        audioComboBox.getItems().addAll(audioFormat);
        videoComboBox.getItems().addAll(videoFormat);
        videoConvertComboBox.getItems().addAll(convertFormat);

        // The cell factory sets the text of drop-down rows and the converter sets the text of the
        // closed box. Both show "ext type", so the list and the selected value read the same.
        videoComboBox.setCellFactory(new Callback<ListView<MetaVideo>, ListCell<MetaVideo>>() {
            @Override
            public ListCell<MetaVideo> call(ListView<MetaVideo> param) {
                ListCell<MetaVideo> cell = new ListCell<MetaVideo>() {
                    @Override
                    protected void updateItem(MetaVideo item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item == null || empty) {
                            setText(null);
                        } else {
                            setText(item.ext + " " + item.type);
                        }
                    }
                };
                return cell;
            }
        });
        videoComboBox.setConverter(new StringConverter<MetaVideo>() {
            @Override
            public String toString(MetaVideo object) {
                if (object == null) {
                    return null;
                }
                return object.ext + " " + object.type;
            }

            // Only toString produces text. Typed text never maps back to a format, because this
            // returns null.
            @Override
            public MetaVideo fromString(String string) {

                return null;
            }
        });

        // The audio and convert boxes show the same title in their cells and in the closed box.
        audioComboBox.setCellFactory(new Callback<ListView<ConverterContainer>, ListCell<ConverterContainer>>() {
            @Override
            public ListCell<ConverterContainer> call(ListView<ConverterContainer> param) {
                ListCell<ConverterContainer> cell = new ListCell<ConverterContainer>() {
                    @Override
                    protected void updateItem(ConverterContainer item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item == null || empty) {
                            setText(null);
                        } else {
                            setText(item.getTitle());
                        }
                    }
                };
                return cell;
            }
        });
        audioComboBox.setConverter(new StringConverter<ConverterContainer>() {
            @Override
            public String toString(ConverterContainer object) {
                if (object == null) {
                    return null;
                }
                return object.getTitle();
            }

            @Override
            public ConverterContainer fromString(String string) {
                return null;
            }
        });

        videoConvertComboBox.setCellFactory(new Callback<ListView<ConverterContainer>, ListCell<ConverterContainer>>() {
            @Override
            public ListCell<ConverterContainer> call(ListView<ConverterContainer> param) {
                ListCell<ConverterContainer> cell = new ListCell<ConverterContainer>() {
                    @Override
                    protected void updateItem(ConverterContainer item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item == null || empty) {
                            setText(null);
                        } else {
                            setText(item.getTitle());
                        }
                    }
                };
                return cell;
            }
        });
        videoConvertComboBox.setConverter(new StringConverter<ConverterContainer>() {
            @Override
            public String toString(ConverterContainer object) {
                if (object == null) {
                    return null;
                }
                return object.getTitle();
            }

            @Override
            public ConverterContainer fromString(String string) {
                return null;
            }
        });

        // Audio and convert selection start disabled and are enabled only by their checkboxes or
        // by choosing files.
        audioComboBox.setDisable(true);
        videoConvertComboBox.setDisable(true);

        // Each column reads a property of the row's YoutubeUrl rather than a snapshot. When a
        // worker updates that property, the cell refreshes without the table being reset.
        videoTitleColumn.setCellValueFactory(cellData -> cellData.getValue().getYoutubeUrl().titleProperty());
        videoStatusColumn.setCellValueFactory(cellData -> cellData.getValue().getYoutubeUrl().statusInfoProperty());
        videoSizeColumn.setCellValueFactory(cellData -> cellData.getValue().getYoutubeUrl().sizeProperty());
        videoProgressColumn.setCellValueFactory(cellData -> cellData.getValue().getYoutubeUrl().percentageProperty());
        videoExtensionColumn.setCellValueFactory(cellData -> cellData.getValue().getYoutubeUrl().extensionProperty());
        videoSpeedColumn.setCellValueFactory(cellData -> cellData.getValue().getYoutubeUrl().speedProperty());
        videoETAColumn.setCellValueFactory(cellData -> cellData.getValue().getYoutubeUrl().etaProperty());

        downloadVideoTable.setItems(downloadVideoList);
        // The last folder chosen through loadDirectory (cached by Utility) is preferred over the
        // default.
        txtToSaveDirectory.setText((Utility.getCachedSaveToDirectory() != null) ? Utility.getCachedSaveToDirectory() : DEFAULTTOSAVEDIRECTORY);

        // Each time the URL field gains focus, clipboard text replaces the field's content if it
        // passes the YouTube URL check. Non-matching or non-text clipboard content leaves the
        // field alone.
        txtUrl.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable,
                                Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    Clipboard clipboard = Clipboard.getSystemClipboard();
                    String pasteString = clipboard.getString();
                    if (checkInputFieldForYoutubeUrls(pasteString)) {
                        txtUrl.setText(pasteString);
                    }
                }
            }
        });
        // Changing the selected row restyles the toggle and stop button for that row's status.
        downloadVideoTable.getSelectionModel().
                selectedItemProperty().addListener(
                        (observable, oldValue, newValue) -> manageDownloadButton(newValue));
        // Shows the row controls when the table gains or loses focus while a row is selected, and
        // hides them when nothing is selected.
        downloadVideoTable.focusedProperty().
                addListener((observable, oldValue, newValue) -> {
                    if (downloadVideoTable.getSelectionModel().getSelectedItem() != null) {
                        manageStopPlayButton(true);
                    } else {
                        manageStopPlayButton(false);
                    }
                });

        // The row controls start hidden because no row is selected yet.
        manageStopPlayButton(Boolean.FALSE);

        // The toggle's selected state means paused. Selecting it pauses only a row that is
        // currently Downloading. Deselecting it calls resumeDownload whatever the row's status.
        // With no row selected, pausing shows a warning and resuming does nothing.
        togglePlayPause.selectedProperty().
                addListener(
                        (observable, oldValue, newValue) -> {
                            SimpleYoutubeThread thread = downloadVideoTable.getSelectionModel().getSelectedItem();
                            if (newValue) {
                                //Pauses the running download
                                if (thread != null) {
                                    if (thread.getDownloadStatus() == SimpleYoutubeThread.Statuses.Downloading) {
                                        thread.pauseDownload();
                                        // Pausing shows the play graphic, so the next click reads
                                        // as resume. The graphic swap is queued onto the FX
                                        // thread.
                                        Platform.runLater(() -> togglePlayPause.setGraphic(new ImageView(playImage)));
                                    }
                                } else {
                                    showAlert(Alert.AlertType.WARNING, "Blank Tarket",
                                            "Downloaded video is not selected ",
                                            "Please select the row in download table",
                                            Boolean.TRUE);
                                }
                            } else {
                                //Resumes the paused download
                                if (thread != null) {
                                    thread.resumeDownload();
                                    Platform.runLater(() -> togglePlayPause.setGraphic(new ImageView(pauseImage)));
                                }

                            }
                        });

        // Stopping only acts on a row in the Downloading state. Rows in any other state are left
        // as they are.
        btnStop.
                setOnAction(event ->
                {
                    SimpleYoutubeThread thread = downloadVideoTable.getSelectionModel().getSelectedItem();
                    if (thread != null) {
                        if (thread.getDownloadStatus() == SimpleYoutubeThread.Statuses.Downloading) {
                            thread.stopDownload();
                        }
                    } else {
                        showAlert(Alert.AlertType.WARNING, "Blank Tarket",
                                "Downloaded video is not selected ",
                                "Please select the row in download table",
                                Boolean.TRUE);
                    }
                });
        // Remove stops the selected row's download before taking the row out of the shared list,
        // whatever its state. With no row selected, the click does nothing.
        btnRemove.
                setOnAction(event
                        -> {

                    SimpleYoutubeThread thread = downloadVideoTable.getSelectionModel().getSelectedItem();
                    if (thread != null) {
                        thread.stopDownload();
                        removeYoutubeUrlFromTable(thread);
                    }
                });

    }

    /**
     * Handles the Download/Convert button. An empty selectedVideo means URL download mode, and any
     * picked files mean convert mode. Each failed check shows an alert and returns before any
     * thread starts. Any exception thrown along the way is printed and swallowed.
     */
    public void checkDownload() {

        try {
            String url = txtUrl.getText();

            String toSaveDirectory = txtToSaveDirectory.getText();
            if (selectedVideo.size() < 1) {

                // Checks run in order: the URL must not be blank, the folder must not be blank,
                // the formats must be valid, and only then is the URL pattern tested. So a blank
                // folder is reported before a bad URL.
                if (url.isEmpty()) {
                    Alert alert = new Alert(Alert.AlertType.WARNING);
                    alert.initOwner(audioComboBox.getScene().getWindow());
                    alert.setTitle("Blank Url");
                    alert.setHeaderText("Blank url detected");
                    alert.setContentText("You are submitting a blank url.\nPlease enter the right youtube url");
                    alert.showAndWait();
                    return;
                } else if (toSaveDirectory == null || toSaveDirectory.isEmpty()) {
                    Alert alert = new Alert(Alert.AlertType.WARNING);
                    alert.initOwner(audioComboBox.getScene().getWindow());
                    alert.setTitle("Blank Location");
                    alert.setHeaderText("Blank directory detected");
                    alert.setContentText("Please choose the download directory.");
                    alert.showAndWait();
                    return;
                } else {
                    if (!performAudioAndVideoSelectValidation()) {
                        return;
                    }
                    YoutubeUrl youtubeUrl = null;
                    if (checkInputFieldForYoutubeUrls(url)) {
                        youtubeUrl = new YoutubeUrl(url);
                    }

                    if (youtubeUrl != null) {
                        youtubeUrl.setToSaveDirectory(toSaveDirectory);

                        // The audio flag on YoutubeUrl mirrors the checkbox at submit time, so
                        // later checkbox changes don't affect a download already started.
                        if (checkBoxAudio.isSelected()) {
                            youtubeUrl.setISAudio(Boolean.TRUE);

                        } else {
                            youtubeUrl.setISAudio(Boolean.FALSE);
                        }
                        // The Thread object is never started. It serves only as the Runnable given
                        // to Platform.runLater, so clearing the field happens on the FX thread.
                        Thread worker = new Thread() {
                            public void run() {
                                synchronized (txtUrl) {
                                    txtUrl.setText("");
                                }
                            }

                        };
                        Platform.runLater(worker);
                        selectVideoFormat = (MetaVideo) videoComboBox.getSelectionModel().getSelectedItem();
                        // Audio mode takes precedence: when both boxes are ticked, the audio
                        // format is used. Without either box, no converter is passed.
                        if (checkBoxAudio.isSelected()) {
                            selectedConverterContainer = (ConverterContainer) audioComboBox.getSelectionModel().getSelectedItem();
                        } else if (checkBoxConvert.isSelected()) {
                            selectedConverterContainer = (ConverterContainer) videoConvertComboBox.getSelectionModel().getSelectedItem();
                        } else {
                            selectedConverterContainer = null;
                        }

                        // The final argument is null because this job comes from a URL, not a
                        // local file.
                        SimpleYoutubeThread thread = new SimpleYoutubeThread(youtubeUrl, selectVideoFormat, selectedConverterContainer, lblSavetoDirectory, checkBoxDeleteSource.isSelected(), null);
                        thread.start();

                    } else {

                        Alert alert = new Alert(Alert.AlertType.ERROR);
                        alert.initOwner(audioComboBox.getScene().getWindow());
                        alert.setTitle("Wrong Url");
                        alert.setHeaderText("Youtube Format Mismatches");
                        alert.setContentText("You are submitting a incorrect youtube url.\nPlease enter the right youtube url");
                        alert.showAndWait();
                        return;
                    }
                }
            } else {

                if (selectedVideo.size() < 1) {
                    Alert alert = new Alert(Alert.AlertType.ERROR);
                    alert.initOwner(audioComboBox.getScene().getWindow());
                    alert.setTitle("Video File");
                    alert.setHeaderText("Video Files not Selected");
                    alert.setContentText("Please select the video files so that you can convert.");
                    alert.showAndWait();
                    return;
                }

                // Audio mode needs an audio format and convert mode needs a convert format; the
                // audio format wins when both are ticked.
                if (checkBoxAudio.isSelected()) {
                    if (audioComboBox.getSelectionModel().isEmpty()) {
                        showAlert(Alert.AlertType.WARNING, "Audio Format",
                                "Audio format not specified",
                                "Please select the audio format.",
                                true);
                        return;
                    }
                } else if (checkBoxConvert.isSelected()) {
                    if (videoConvertComboBox.getSelectionModel().isEmpty()) {
                        showAlert(Alert.AlertType.WARNING, "Convert Video Format",
                                "Video format to convert is not specified",
                                "Please select the video formatto which you want to convert.",
                                true);
                        return;
                    }
                }
                // The video format is read even in convert mode and goes into every thread along
                // with the chosen converter.
                selectVideoFormat = (MetaVideo) videoComboBox.getSelectionModel().getSelectedItem();
                if (checkBoxAudio.isSelected() || checkBoxConvert.isSelected()) {
                    // Every picked file gets its own YoutubeUrl built from its absolute path, plus
                    // its own thread that receives the File itself. For example, three files start
                    // three threads that share one converter and one delete-source flag.
                    selectedConverterContainer = (ConverterContainer) (checkBoxAudio.isSelected() ? audioComboBox : videoConvertComboBox).getSelectionModel().getSelectedItem();
                    for (File indiVideo : selectedVideo) {
                        YoutubeUrl youtubeUrl = new YoutubeUrl(indiVideo.getAbsolutePath());
                        youtubeUrl.setToSaveDirectory(toSaveDirectory);
                        SimpleYoutubeThread thread = new SimpleYoutubeThread(youtubeUrl, selectVideoFormat, selectedConverterContainer, lblSavetoDirectory, checkBoxDeleteSource.isSelected(), indiVideo);
                        thread.start();
                    }

                    // After the threads start, the pane returns to download mode and forgets the
                    // picked files.
                    resetConvertMode();
                } else {
                    // Reached when files were picked but neither audio nor convert is ticked, so
                    // there is no target format to convert to.
                    selectedConverterContainer = null;
                    Alert alert = new Alert(Alert.AlertType.ERROR);
                    alert.initOwner(audioComboBox.getScene().getWindow());
                    alert.setTitle("Convert Format");
                    alert.setHeaderText("Convert Format not Selected");
                    alert.setContentText("Please select the convert format from the convert list.");
                    alert.showAndWait();
                    return;

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    Boolean checkInputFieldForYoutubeUrls(String surl) {
        if (surl == null) {
            return false;
        }
        String input = surl;
        input = input.replaceAll("/watch?.*&v=", "/watch?v=");
        input = input.replaceAll(" ", "");
        input = input.replaceAll("(?i)/view_play_list\\?p=([a-z0-9]*)&playnext="
                + "[0-9]{1,2}&v=", "/watch?v=");

        // replaceFirst strips the matched prefix. If the text is unchanged, nothing matched.
        String url = input.replaceFirst("(?i)^(http(s)?://)?"
                + "(www\\.)?(youtube\\..{2,5}/watch\\?v=|youtu\\.be/)[^&]{11}", "");
        if (input.equals(url)) {
            return false;
        }
        url = input.substring(0, input.length() - url.length());
        input = input.substring(url.length());
        if (input.length() < ("youtube.com/watch?v=0123456789a".length())) {
            input = "";
        }
        return true;
    }

    /**
     * Returns the first row whose YoutubeUrl is not downloading, or null. For example, rows
     * [downloading, downloading, idle] return the third row's YoutubeUrl. An empty list, or one
     * where every row is downloading, drives the index to size(), where get throws and the
     * exception is caught, so null comes back.
     */
    public static YoutubeUrl getFirstYoutubeUrlFromTable() {
        YoutubeUrl youtubeUrl = null;
        synchronized (downloadVideoList) {
            try {
                int i = 0;

                while (i < downloadVideoList.size()
                        && downloadVideoList.get(i).getYoutubeUrl().isDownloading()) {
                    i++;
                }

                youtubeUrl = downloadVideoList.get(i).getYoutubeUrl();
            } catch (IndexOutOfBoundsException iobe) {
            }
        }
        return youtubeUrl;

    }

    /**
     * Appends under the list lock. Bound views such as the table see the new row through the
     * list's change event.
     */
    public static void addYoutubeUrlToTable(SimpleYoutubeThread ytUrl) {
        synchronized (downloadVideoList) {
            downloadVideoList.add(ytUrl);
        }
    }

    /**
     * Sets the row back into its own index. This fires a replacement change, so bound views redraw
     * the row. A row not in the list gives index -1, and the resulting out-of-bounds exception is
     * printed.
     */
    public static void updateYoutubeUrlInTable(SimpleYoutubeThread youtubeUrl) {
        synchronized (downloadVideoList) {
            try {
                int i = downloadVideoList.indexOf(youtubeUrl);
                downloadVideoList.set(i, youtubeUrl);
            } catch (IndexOutOfBoundsException ioobe) {
                ioobe.printStackTrace();
            }
        }
    }

    /**
     * A row that is absent gives index -1. The failed remove is caught, so removing twice is
     * harmless.
     */
    public static void removeYoutubeUrlFromTable(SimpleYoutubeThread youtubeUrl) {
        synchronized (downloadVideoList) {
            try {
                int i = downloadVideoList.indexOf(youtubeUrl);
                downloadVideoList.remove(i);
            } catch (IndexOutOfBoundsException ioobe) {
            }

        }
    }

    public ObservableList<SimpleYoutubeThread> getDownloadVideoList() {
        return downloadVideoList;
    }

    public String getTxtUrl() {
        return txtUrl.getText();
    }

    public void setTxtUrl(String txtUrl
    ) {

        this.txtUrl.setText(txtUrl);
    }

    /**
     * Builds an unowned alert with the app stylesheet and window icon. Passing false makes it
     * non-modal, and otherwise the default modality applies. show() is used rather than
     * showAndWait, so callers continue straight away. This is why the validation code returns
     * immediately after calling it.
     */
    public static void showAlert(Alert.AlertType type, String title, String headerText, String contextText, Boolean modal) {
        Alert alert = new Alert(type);
        alert.initOwner(null);
        alert.setTitle(title);
        alert.setHeaderText(headerText);
        alert.setContentText(contextText);
        if (!modal) {
            alert.initModality(Modality.NONE);
        }
        alert.getDialogPane().getStylesheets().add(DownloadPaneController.class.getResource("/styles/Styles.css").toString());
        ((Stage) alert.getDialogPane().getScene().getWindow()).getIcons().add(new Image("/images/video_downloader-32.png"));
        alert.show();

    }

    /**
     * The ControlsFX notification uses the dark style and closes itself after one minute. Clicking
     * it hides it at once, because the hide delay is set to zero.
     */
    public static void showPopUp(String title, String message) {
        Notifications noti = Notifications.create();
        noti.darkStyle().onAction((e) -> {
            noti.hideAfter(Duration.ZERO);
        }).graphic(new ImageView(SimpleYoutubeThread.class.getResource("/images/video_downloader-32.png").toString())).title(title).text(message).hideAfter(Duration.minutes(1)).show();
    }

    /**
     * Draws a black rounded box with white text near the bottom-right of the node's scene, then
     * fades both out. The overlay nodes are added only when the scene root is a Group or a Pane.
     * Any other root gets no overlay, though the fades still run.
     */
    public static void flash(Node node, String message) throws IOException {

        Color boxColor = Color.BLACK;
        Color textColor = Color.WHITE;
        double duration = 5000;
        double arcH = 5;
        double arcW = 5;

        final Rectangle rectangle = new Rectangle();
        
        final Text text = new Text(message);
        double x = 0; 
        double y = 0;
        text.setLayoutX(x);
        text.setLayoutY(y);
        text.setFill(textColor);

        Scene scene = node.getScene();
        Parent root = scene.getRoot();

        if (root instanceof Group) {
            Group group = (Group) root;
            group.getChildren().add(rectangle);
            group.getChildren().add(text);

        }
         if (root instanceof Pane) {
          Pane group = (Pane) root;
            group.getChildren().add(rectangle); 
            group.getChildren().add(text);
        }
        double sWidth = scene.getWidth();
        double sHeight = scene.getHeight();   

        // The text is placed 250 px from the right and 70 px from the bottom. In an 800×600 scene,
        // that puts its layout position at (550, 530).
        x = sWidth - 250 ;
        y = sHeight - 70  ;

        text.setLayoutX(x);
        text.setLayoutY(y);

        // The text's layout Y is its baseline. Subtracting the baseline offset and the 5 px arc
        // puts the rectangle's top just above the text.
        double baseLineOffset = text.getBaselineOffset();

        rectangle.setFill(boxColor);

        rectangle.setLayoutX(x - arcW);
        rectangle.setLayoutY(y - baseLineOffset - arcH);

        rectangle.setArcHeight(arcH);
        rectangle.setArcWidth(arcW);

        rectangle.setWidth(250);
        rectangle.setHeight(80);

        FadeTransition fadeRectangle = new FadeTransition(
                Duration.millis(duration), rectangle);

        fadeRectangle.setFromValue(1.0);
        fadeRectangle.setToValue(0.0);
        fadeRectangle.play();

        // When the 5000 ms box fade ends, both the box and the text are removed. The text's own
        // 5500 ms fade (duration plus 10%) is still running at that point.
        fadeRectangle.setOnFinished(new EventHandler<ActionEvent>() {

            public void handle(ActionEvent event) {
                if (root instanceof Group) {
                    Group group = (Group) root;
                    group.getChildren().remove(rectangle);
                    group.getChildren().remove(text);

                }
                if (root instanceof Pane) {
                    Pane group = (Pane) root;
                    group.getChildren().remove(rectangle);
                    group.getChildren().remove(text);

                }
            }
        });

        FadeTransition fadeText = new FadeTransition(
                Duration.millis(duration + (duration * .10)), text);
        fadeText.setFromValue(1.0);
        fadeText.setToValue(0.0);
        fadeText.play();
    }

    public void setToSaveDirectory(String dir) {
        txtToSaveDirectory.setText(dir);
    }

    public String getToSaveDirectory() {
        return txtToSaveDirectory.getText();
    }

    public void showTODO() {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.initOwner(null);
        alert.setTitle("TO DO");
        alert.setHeaderText("Feature to be added very soon.");
        alert.setContentText("This feature will be added very soon.\n While you check other part of our program.");
        alert.showAndWait();

    }

    /**
     * Acts only when a row is selected. It logs the row's title and calls stop on that row's
     * thread object. The Stop button instead calls stopDownload.
     */
    public void stopSelectedThread() {
        if (downloadVideoTable.getSelectionModel().getSelectedItem() != null) {
            System.out.println(downloadVideoTable.getSelectionModel().getSelectedItem().getTitle() + "is interuppted");
            ((SimpleYoutubeThread) downloadVideoTable.getSelectionModel().getSelectedItem()).stop();
        }
    }

    /**
     * The video and audio combos are enabled in turn, never both: audio mode disables the video
     * format choice.
     */
    public void handleCheckBoxAudio() {
        if (checkBoxAudio.isSelected()) {
            videoComboBox.setDisable(true);
            audioComboBox.setDisable(false);
        } else {
            videoComboBox.setDisable(false);
            audioComboBox.setDisable(true);
        }
    }

    public void handleCheckBoxConvert() {
        if (checkBoxConvert.isSelected()) {

            videoConvertComboBox.setDisable(false);

        } else {
            videoConvertComboBox.setDisable(true);
        }
    }

    public void handlexml() {
    }

    /**
     * Uses the clicked control's window as the dialog owner. Cancelling resets the field to the
     * default. A chosen folder is shown and also cached through Utility, so initialize can restore
     * it next time.
     */
    public void loadDirectory(ActionEvent event
    ) {
        saveDirectory.setTitle("select the directory to save the video file");
        File file = saveDirectory.showDialog(((Node) event.getTarget()).getScene().getWindow());

        if (file == null) {
            txtToSaveDirectory.setText(DEFAULTTOSAVEDIRECTORY);
        } else {
            txtToSaveDirectory.setText(file.getAbsolutePath());
            Utility.setCachedSaveToDirectory(file.getAbsolutePath());
        }
    }
    
     
    /**
     * Offers only the extensions in Utility.allowedAVType. Cancelling leaves an empty list, which
     * keeps download mode. Picking files switches the pane into convert mode: delete-source is
     * unticked, the button reads Convert, convert is ticked and its combo enabled. The URL field
     * shows the single path, or for example "3 files selected".
     */
    public void selectVideoFromDialog(ActionEvent event
    ) {
        //Set extension filter
        FileChooser.ExtensionFilter extFilter
                = new FileChooser.ExtensionFilter("Video and Audio Files", Arrays.asList(Utility.allowedAVType));
        videoChooser.getExtensionFilters().setAll(extFilter);
        selectedVideo = videoChooser.showOpenMultipleDialog(lblSavetoDirectory.getScene().getWindow());

        if (selectedVideo == null) {
            selectedVideo = new ArrayList<File>();
        } else {
            checkBoxDeleteSource.setSelected(false);
            setDownloadMode(Boolean.FALSE);
            if (selectedVideo.size() == 1) {
                txtUrl.setText(selectedVideo.get(0).getAbsolutePath());
            } else {
                txtUrl.setText(selectedVideo.size() + " files selected");
            }
            checkBoxConvert.setSelected(true);
            videoConvertComboBox.setDisable(false);

        }
    }

    /**
     * In audio mode only an audio format is required, and the video and convert selections are not
     * checked. Otherwise a video format is required, plus a convert format when convert is ticked.
     * Returns false after showing the first warning that applies.
     */
    public boolean performAudioAndVideoSelectValidation() {
        if (checkBoxAudio.isSelected()) {
            if (audioComboBox.getSelectionModel().isEmpty()) {
                showAlert(Alert.AlertType.WARNING, "Audio Format",
                        "Audio format not specified",
                        "Please select the audio format.",
                        true);
                return false;
            }
        } else {
            if (videoComboBox.getSelectionModel().isEmpty()) {
                showAlert(Alert.AlertType.WARNING, "Video Format",
                        "Video format not specified",
                        "Please select the video format.",
                        true);
                return false;
            } else {
                if (checkBoxConvert.isSelected()) {

                    if (videoConvertComboBox.getSelectionModel().isEmpty()) {
                        showAlert(Alert.AlertType.WARNING, "Convert Video Format",
                                "Video format to convert is not specified",
                                "Please select the video formatto which you want to convert.",
                                true);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Only the button label changes. checkDownload picks its mode from selectedVideo, not from
     * this label.
     */
    public void setDownloadMode(Boolean flag) {
        if (flag) {
            btnDownload.setText("Download");
        } else {
            btnDownload.setText("Convert");
        }
    }

    /**
     * Undoes what selectVideoFromDialog set up, so the next submit goes back to URL download with
     * delete-source ticked.
     */
    public void resetConvertMode() {          
        setDownloadMode(true);
        txtUrl.setText("");
        checkBoxDeleteSource.setSelected(true);
        selectedVideo = new ArrayList<>();
        checkBoxConvert.setSelected(false);
        videoConvertComboBox.setDisable(true);
    }

    /**
     * Updates the play/pause graphic and stop button for the newly selected row. A Converting row
     * disables the toggle; any other row enables it again. A null selection leaves the controls
     * unchanged.
     */
    public void manageDownloadButton(SimpleYoutubeThread thread) {
        if (thread != null) {
            if (thread.getDownloadStatus() == SimpleYoutubeThread.Statuses.Downloading) {
                Platform.runLater(() -> {
                    togglePlayPause.setDisable(false);
                    togglePlayPause.setGraphic(new ImageView(pauseImage));
                });
            } else if(thread.getDownloadStatus() == SimpleYoutubeThread.Statuses.Converting){
                Platform.runLater(() -> togglePlayPause.setDisable(true));
            }
             else {
                Platform.runLater(() -> {
                    togglePlayPause.setDisable(false);
                    togglePlayPause.setGraphic(new ImageView(playImage));
                });
            }

            // The stop button's enabled state follows the row's getDownloadStop flag and is set
            // directly, while the toggle changes above are queued with runLater.
            if (thread.getYoutubeUrl().getDownloadStop()) {
                btnStop.setDisable(false); //Stop button is active.
            } else {
                btnStop.setDisable(true);
            }
        }
    }

    /**
     * Shows or hides the toggle, stop and remove controls together, so they are never shown
     * partly.
     */
    public void manageStopPlayButton(Boolean focusFlag) {
        if (focusFlag) {
            togglePlayPause.setVisible(true);
            btnStop.setVisible(true);
            btnRemove.setVisible(true);
        } else {
            togglePlayPause.setVisible(false);
            btnStop.setVisible(false);
            btnRemove.setVisible(false);
        }
    }
}
