/*
 * JavaFX controller for the download pane. It fills the format combo boxes and binds the download
 * table to a static observable list of SimpleYoutubeThread rows, which it guards by synchronizing
 * on that list. checkDownload validates the form and starts one SimpleYoutubeThread, either for a
 * single YouTube URL (download mode) or for each local file chosen in selectVideoFromDialog
 * (convert mode). resetConvertMode switches the pane back to download mode. The public static
 * helpers let other code add, update, look up or remove table rows, and show alerts, notification
 * pop-ups or a fading overlay message. The FXML fields are only usable after initialize has run.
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
	 * Video format taken from videoComboBox just before each worker is created in checkDownload.
	 */
	MetaVideo selectVideoFormat = null;
	/**
	 * Overwritten in checkDownload before each worker starts: the audio choice, the convert
	 * choice, or null when neither box is ticked.
	 */
	private ConverterContainer selectedConverterContainer = new ConverterContainer();
	/**
	 * Shown when no save directory is cached and when the directory dialog is cancelled.
	 */
	static String DEFAULTTOSAVEDIRECTORY = "";
	private DirectoryChooser saveDirectory = new DirectoryChooser();
	private FileChooser videoChooser = new FileChooser();
	/**
	 * Local files picked for conversion. A non-empty list sends checkDownload down the convert
	 * path instead of the URL path. It is reset to an empty list, never null, on cancel and in
	 * resetConvertMode.
	 */
	private List<File> selectedVideo = new ArrayList<>();
	// Data For this program

	private static ObservableList<SimpleYoutubeThread> downloadVideoList = FXCollections.observableArrayList();
	/**
	 * Each list is filled once from the static catalogues of its class and copied into its combo
	 * box in initialize.
	 */
	private ObservableList<MetaVideo> videoFormat = FXCollections.observableArrayList(MetaVideo.getAllMetaVideo());
	private ObservableList<ConverterContainer> audioFormat = FXCollections
			.observableArrayList(ConverterContainer.getAllAudioConverterContainer());
	private ObservableList<ConverterContainer> convertFormat = FXCollections
			.observableArrayList(ConverterContainer.getAllConverterContainer());

	// Icons for the play/pause toggle button
	private final Image playImage = new Image(DownloadPaneController.class.getResourceAsStream("/images/play.png"));
	/**
	 * pauseImage is shown while a row is downloading, so clicking pauses it. playImage is shown
	 * when the row is paused or idle.
	 */
	private final Image pauseImage = new Image(DownloadPaneController.class.getResourceAsStream("/images/pause.png"));

	private MainApp mainApp;

	public void setMainApp(MainApp mainApp) {
		this.mainApp = mainApp;
	}

	/**
	 * Runs once after FXML injection. It fills and renders the combo boxes, binds the table
	 * columns and shared list, restores the cached save directory, and wires the listeners for
	 * clipboard paste, row selection, pause/resume, stop and remove.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		/*
		 * this block of code is responsible for adding convert list of video format and
		 * so on.
		 */
		audioComboBox.getItems().addAll(audioFormat);
		videoComboBox.getItems().addAll(videoFormat);
		videoConvertComboBox.getItems().addAll(convertFormat);

		// Drop-down cells show a MetaVideo as its extension and type, for example "mp4 video".
		// Empty or null cells are blanked so that reused cells do not keep stale text.
		videoComboBox.setCellFactory(new Callback<ListView<MetaVideo>, ListCell<MetaVideo>>() {

			@Override
			public ListCell<MetaVideo> call(ListView<MetaVideo> param) {
				final ListCell<MetaVideo> cell = new ListCell<MetaVideo>() {
					@Override
					protected void updateItem(MetaVideo t, boolean bln) {
						super.updateItem(t, bln);
						if (t != null && (!bln)) {
							setText(t.ext + " " + t.type);
						} else {
							setText(null);
						}
					}
				};
				return cell;
			}
		});

		// The converter gives the closed combo box the same "ext type" text as the list cells; it
		// returns null for a null selection so the box shows nothing.
		videoComboBox.setConverter(new StringConverter<MetaVideo>() {
			@Override
			public String toString(MetaVideo object) {
				if (object == null) {
					return null;
				}
				return object.ext + " " + object.type;
			}

			@Override
			public MetaVideo fromString(String string) {
				return null;
			}

		});

		// Audio choices are rendered by their title, both in the list cells and, through the
		// converter below, in the closed box.
		audioComboBox.setCellFactory(new Callback<ListView<ConverterContainer>, ListCell<ConverterContainer>>() {

			@Override
			public ListCell<ConverterContainer> call(ListView<ConverterContainer> param) {
				final ListCell<ConverterContainer> cell = new ListCell<ConverterContainer>() {
					@Override
					protected void updateItem(ConverterContainer t, boolean bln) {
						super.updateItem(t, bln);
						if (t != null && (!bln)) {
							setText(t.getTitle());
						} else {
							setText(null);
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

		// The convert-target box uses the same title-based rendering as the audio box.
		videoConvertComboBox.setCellFactory(new Callback<ListView<ConverterContainer>, ListCell<ConverterContainer>>() {

			@Override
			public ListCell<ConverterContainer> call(ListView<ConverterContainer> param) {
				final ListCell<ConverterContainer> cell = new ListCell<ConverterContainer>() {

					@Override
					protected void updateItem(ConverterContainer t, boolean bln) {
						super.updateItem(t, bln);
						if (t != null && (!bln)) {
							setText(t.getTitle());
						} else {
							setText(null);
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

		// audio and convert combo boxes start disabled until their check boxes are selected.
		audioComboBox.setDisable(true);
		videoConvertComboBox.setDisable(true);

		// Block responsible for managing Table Data

		videoTitleColumn.setCellValueFactory(
				cellData -> cellData.getValue().getYoutubeUrl().titleProperty());

		// Each column reads an observable property of the row's YoutubeUrl, so the worker's
		// updates to title, status, size, progress, extension, speed and ETA redraw the cell
		// without touching the list.
		videoStatusColumn.setCellValueFactory(
				cellData -> cellData.getValue().getYoutubeUrl().statusInfoProperty());

		videoSizeColumn
				.setCellValueFactory(cellData -> cellData.getValue().getYoutubeUrl().sizeProperty());

		videoProgressColumn.setCellValueFactory(
				cellData -> cellData.getValue().getYoutubeUrl().percentageProperty());

		videoExtensionColumn.setCellValueFactory(
				cellData -> cellData.getValue().getYoutubeUrl().extensionProperty());

		videoSpeedColumn.setCellValueFactory(
				cellData -> cellData.getValue().getYoutubeUrl().speedProperty());

		videoETAColumn
				.setCellValueFactory(cellData -> cellData.getValue().getYoutubeUrl().etaProperty());

		//Binding table view with list
		downloadVideoTable.setItems(downloadVideoList);

		// A cached directory from an earlier loadDirectory call wins; otherwise the empty default
		// is used.
		txtToSaveDirectory.setText(Utility.getCachedSaveToDirectory() != null
				? Utility.getCachedSaveToDirectory()
						: DEFAULTTOSAVEDIRECTORY);

		// When the URL field gains focus, clipboard text replaces its contents, but only if
		// checkInputFieldForYoutubeUrls accepts it. Other clipboard text is ignored and any typed
		// text is kept.
		txtUrl.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
					Boolean newValue) {
				if (newValue) {
					String pasteString = Clipboard.getSystemClipboard().getString();
					if (pasteString != null && checkInputFieldForYoutubeUrls(pasteString)) {
						txtUrl.setText(pasteString);
					}
				}
			};
		});

		// Each selection change re-evaluates the pause/play and stop buttons for the newly
		// selected row, which may be null when the selection is cleared.
		downloadVideoTable.getSelectionModel().selectedItemProperty()
		.addListener((ChangeListener<SimpleYoutubeThread>) (observable, oldValue, newValue) -> {
			manageDownloadButton(newValue);
		});

		// The row buttons are shown only when the table changes focus while a row is selected, and
		// hidden otherwise.
		downloadVideoTable.focusedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
			if (downloadVideoTable.getSelectionModel().getSelectedItem() != null) {
				manageStopPlayButton(true);
			} else {
				manageStopPlayButton(false);
			}
		});

		// The row buttons start hidden because no row is selected yet.
		manageStopPlayButton(Boolean.FALSE);

		// Selecting the toggle means pause and deselecting it means resume. The graphic is swapped
		// on the FX thread to match the new state.
		togglePlayPause.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
			SimpleYoutubeThread th = downloadVideoTable.getSelectionModel().getSelectedItem();
			if (newValue) {

				if (th != null) {
					// A pause only takes effect on a row whose status is Downloading. For other
					// rows the toggle changes state but nothing is paused.
					if (th.getDownloadStatus() == SimpleYoutubeThread.Statuses.Downloading) {
						th.pauseDownload();
						Platform.runLater(() -> {
							togglePlayPause.setGraphic(new ImageView(playImage));
						});
					}
				} else {
					showAlert(Alert.AlertType.WARNING, "Blank Tarket", "Downloaded video is not selected ",
							"Please select the row in download table", Boolean.TRUE);
				}
			} else {
				// Resume is sent whatever the row's status is, provided a row is selected.
				if(th!=null) {
					th.resumeDownload();
					Platform.runLater(() -> {
						togglePlayPause.setGraphic(new ImageView(pauseImage));
					});
				}

			}

		});
		
		// Stop acts only on a row that is currently Downloading; with no selection it shows a
		// modal warning.
		btnStop.setOnAction(event ->{
			SimpleYoutubeThread th = downloadVideoTable.getSelectionModel().getSelectedItem();
			if (th != null) {
				if(th.getDownloadStatus() == SimpleYoutubeThread.Statuses.Downloading) {
					th.stopDownload();
				}
			} else {
				showAlert(Alert.AlertType.WARNING, "Blank Tarket", "Downloaded video is not selected ",
						"Please select the row in download table", Boolean.TRUE);
			}
				
		});
		
		// Remove first stops the row's download, then drops it from the shared list. With no
		// selection it does nothing and shows no alert.
		btnRemove.setOnAction(event ->{
			SimpleYoutubeThread th = downloadVideoTable.getSelectionModel().getSelectedItem();
			if(th!=null) {
				th.stopDownload();
				removeYoutubeUrlFromTable(th);
			}
		});

	}

	/**
	 * Entry point of the Download/Convert button. An empty selectedVideo list means URL download:
	 * the URL and directory must be filled, formats validated and the URL recognised, then one
	 * worker is started. Otherwise every chosen file is converted. Any exception is printed and
	 * the form is left as it was.
	 */
	public void checkDownload() {
		try {
			String url = txtUrl.getText();
			String toSaveDirectory = txtToSaveDirectory.getText();
			// selectedVideo is never null here, because every assignment replaces null with an
			// empty list.
			if (!(selectedVideo.size() >= 1)) {
				if (url.isEmpty()) {
					Alert alert = new Alert(Alert.AlertType.WARNING);
					alert.initOwner(audioComboBox.getScene().getWindow());
					alert.setTitle("Blank Url");
					alert.setHeaderText("Blank url detected");
					alert.setContentText("You are submitting a blank url.\nPlease enter the right youtube url");
					alert.showAndWait();
					return;
				} else
				if (toSaveDirectory == null || toSaveDirectory.isEmpty()) {
					Alert alert = new Alert(Alert.AlertType.WARNING);
					alert.initOwner(audioComboBox.getScene().getWindow());
					alert.setTitle("Blank Location");
					alert.setHeaderText("Blank directory detected");
					alert.setContentText("Please choose the download directory.");
					alert.showAndWait();
					return;
				} else {
					// Audio mode needs an audio format. Video mode needs a video format, plus a
					// convert format when Convert is ticked.
					if (!performAudioAndVideoSelectValidation()) {
						return;
					}
					YoutubeUrl youtubeUrl = null;
					// The URL is wrapped only if it matches the YouTube pattern; otherwise
					// youtubeUrl stays null and the "Wrong Url" error is shown below.
					if (checkInputFieldForYoutubeUrls(url)) {
						youtubeUrl = new YoutubeUrl(url);
					}
					if (youtubeUrl != null) {
						youtubeUrl.setToSaveDirectory(toSaveDirectory);
						if (checkBoxAudio.isSelected()) {
							youtubeUrl.setISAudio(Boolean.TRUE);
						} else {
							youtubeUrl.setISAudio(Boolean.FALSE);
						}
						// The Thread object serves only as a Runnable. Platform.runLater runs its
						// run method on the FX thread to clear the URL field, and the thread
						// itself is never started.
						Thread worker = new Thread() {
							public void run() {
								synchronized (txtUrl) {
									txtUrl.setText("");
								}
							}
						};
						Platform.runLater(worker);
						selectVideoFormat = (MetaVideo) videoComboBox.getSelectionModel().getSelectedItem();
						// Audio wins over Convert when both boxes are ticked. With neither ticked
						// the worker gets a null converter.
						if (checkBoxAudio.isSelected()) {
							selectedConverterContainer = (ConverterContainer) audioComboBox.getSelectionModel()
									.getSelectedItem();
						} else if (checkBoxConvert.isSelected()) {
							selectedConverterContainer = (ConverterContainer) videoConvertComboBox.getSelectionModel()
									.getSelectedItem();
						} else {
							selectedConverterContainer = null;
						}

						// The final null means there is no local source file, because this worker
						// downloads from the URL.
						SimpleYoutubeThread thread = new SimpleYoutubeThread(youtubeUrl, selectVideoFormat,
								selectedConverterContainer, lblSavetoDirectory,
								checkBoxDeleteSource.isSelected(), null);
						thread.start();
					} else {
						Alert alert = new Alert(Alert.AlertType.ERROR);
						alert.initOwner(audioComboBox.getScene().getWindow());
						alert.setTitle("Wrong Url");
						alert.setHeaderText("Youtube Format Mismatches");
						alert.setContentText("You are submitting a incorrect youtube url.\nPlease enter the right youtube url");
						alert.showAndWait();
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
				} else {
					//validations for video format import
					if (checkBoxAudio.isSelected()) {
						if (audioComboBox.getSelectionModel().isEmpty()) {
							showAlert(Alert.AlertType.WARNING, "Audio Format", "Audio format not specified",
									"Please select the audio format.", true);
							return;
						}
					} else if (checkBoxConvert.isSelected()) {
						if (videoConvertComboBox.getSelectionModel().isEmpty()) {
							showAlert(Alert.AlertType.WARNING, "Convert Video Format",
									"Video format to convert is not specified",
									"Please select the video formatto which you want to convert.", true);
							return;
						}
					}

					//converting all selected video formats to youtube url for convertion.
					selectVideoFormat = (MetaVideo) videoComboBox.getSelectionModel().getSelectedItem();
					// In convert mode a converter is required. The video format may still be null,
					// since this path never checks videoComboBox.
					if (checkBoxAudio.isSelected() || checkBoxConvert.isSelected()) {
						selectedConverterContainer = (ConverterContainer) (checkBoxAudio.isSelected() ? audioComboBox
								: videoConvertComboBox).getSelectionModel().getSelectedItem();
						// One worker per chosen file. Each gets the file's absolute path as its
						// URL, the same converter and save directory, and the File itself as its
						// source.
						for (File indiVideo : selectedVideo) {
							YoutubeUrl youtubeUrl = new YoutubeUrl(indiVideo.getAbsolutePath());
							youtubeUrl.setToSaveDirectory(toSaveDirectory);
							SimpleYoutubeThread thread = new SimpleYoutubeThread(youtubeUrl, selectVideoFormat,
									selectedConverterContainer, lblSavetoDirectory,
									checkBoxDeleteSource.isSelected(), indiVideo);
							thread.start();
						}
						// Runs only after every worker has started; it clears the file list so the
						// next click takes the URL path again.
						resetConvertMode();// for resetting the convert mode with changing button name to download.
					} else {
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

			}

		} catch (Exception ex) {
			// Failures only reach the console; the user gets no alert.
			ex.printStackTrace();
		}

	}

	Boolean checkInputFieldForYoutubeUrls(String surl) {
		String url;
		String input = surl;

		// Collapses extra query parameters placed before v= so the id follows "/watch?v="
		// directly, as in the list=X example above.
		url = input.replaceAll("/watch?.*&v=", "/watch?v=");
		input = url;
		// Spaces are removed so that a pasted URL with stray spaces still matches.
		url = input.replaceAll(" ", "");
		input = url;
		// Old playlist-style links carrying p=, playnext= and v= are rewritten to the plain watch
		// form. The match is case-insensitive.
		url = input.replaceAll(
				"(?i)/view_play_list\\?p=([a-z0-9]*)&playnext=[0-9]{1,2}&v=",
				"/watch?v=");
		input = url;
		// Scheme and www are optional. The domain suffix may be 2 to 5 characters, so
		// "youtube.co.uk" qualifies. The id must be 11 characters, none of them '&'.
		url = input.replaceFirst(
				"(?i)^(http(s)?://)?(www\\.)?(youtube\\..{2,5}/watch\\?v=|youtu\\.be/)[^&]{11}",
				"");
		if (input.equals(url)) {
			return false;
		}
		url = input.substring(0, input.length() - url.length());
		input = input.substring(url.length());
		input = (input.length() < "youtube.com/watch?v=0123456789a".length()) ? "" : input;
		return true;
	}

	/**
	 * Returns the YoutubeUrl of the first row whose download is not in progress, or null if there
	 * is no such row. For rows [downloading, idle], i stops at 1 and the idle row is returned.
	 */
	public static YoutubeUrl getFirstYoutubeUrlFromTable() {
		YoutubeUrl youtubeUrl = null;
		synchronized (downloadVideoList) {
			try {
				int i;
				for (i = 0; i < downloadVideoList.size()
						&& downloadVideoList.get(i).getYoutubeUrl().isDownloading(); i++) {
				}
				// When every row is downloading or the list is empty, i equals size(); get throws,
				// the exception is swallowed, and null is returned.
				youtubeUrl = downloadVideoList.get(i).getYoutubeUrl();
			} catch (IndexOutOfBoundsException e) {
			}
		}
		return youtubeUrl;
	}

	/**
	 * Adding to the list is enough to show the row, because the table is bound to this same list.
	 */
	public static void addYoutubeUrlToTable(SimpleYoutubeThread ytUrl) {
		synchronized (downloadVideoList) {
			downloadVideoList.add(ytUrl);
		}
	}

	/**
	 * Setting the same object at its own index fires a replace change, which makes the table
	 * refresh that row. An object not in the list gives index -1, and the resulting exception is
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
	 * An object not in the list gives index -1, and the exception from remove(-1) is swallowed, so
	 * removing an absent row does nothing.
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

	/**
	 * Returns the live static list, shared by every controller instance and by the static helpers.
	 */
	public ObservableList<SimpleYoutubeThread> getDownloadVideoList() {
		return downloadVideoList;
	}

	public String getTxtUrl() {
		return txtUrl.getText();
	}

	public void setTxtUrl(String txtUrl) {
		this.txtUrl.setText(txtUrl);
	}

	/**
	 * Non-blocking alert with no owner window, styled with the application stylesheet and given
	 * the app icon on its stage. Passing false makes it modeless; true keeps the default modality.
	 * show() returns immediately, unlike the showAndWait calls in checkDownload.
	 */
	public static void showAlert(Alert.AlertType type, String title, String headerText, String contextText,
			Boolean modal) {
		Alert alert = new Alert(type);
		alert.initOwner(null);
		alert.setTitle(title);
		alert.setHeaderText(headerText);
		alert.setContentText(contextText);
		if (modal == false) {
			alert.initModality(Modality.NONE);
		}
		alert.getDialogPane().getStylesheets().add(DownloadPaneController.class.getResource("/styles/Styles.css").toString());
		
		// set the icon of the alert's stage
		Stage stage = (Stage) alert.getDialogPane().getScene().getWindow();
		stage.getIcons().add(new Image("/images/video_downloader-32.png"));
		alert.show();
	}

	/**
	 * ControlsFX dark notification that hides after one minute, or at once when clicked, because
	 * its action resets hideAfter to zero.
	 */
	public static void showPopUp(String title, String message) {

		Notifications noti = Notifications.create();
		noti.darkStyle().onAction(event -> noti.hideAfter(Duration.ZERO))
				.graphic(new ImageView(
						SimpleYoutubeThread.class.getResource("/images/video_downloader-32.png").toString()))
				.title(title).text(message).hideAfter(Duration.minutes(1)).show();
	}

	/**
	 * Overlays a black box and white text near the bottom-right of the node's scene and fades both
	 * out. It is drawn only when the root is a Group or a Pane, since these are the only parents
	 * whose children it can add to. For an 800x600 scene the text sits at (550, 530), and the box
	 * starts 5 units left of the text and 5 units above its top.
	 */
	public static void flash(Node node, String message) throws IOException {
		Color boxColor = Color.BLACK;
		Color textColor = Color.WHITE;
		double duration = 5000; // msecs 5 seconds;
		double arcH = 5;
		double arcW = 5;

		final Rectangle rectangle = new Rectangle();
		final Text text = new Text(message);
		// Set location of text
		double x = 0;
		double y = 0;
		text.setLayoutX(x);
		text.setLayoutY(y);
		text.setFill(textColor);
		// Add rect & text to current scene
		Scene scene = node.getScene();
		final Parent p = scene.getRoot();
		if (p instanceof Group) {
			Group group = (Group) p;
			group.getChildren().add(rectangle);
			group.getChildren().add(text);
		}
		if (p instanceof Pane) {
			Pane group = (Pane) p;
			group.getChildren().add(rectangle);
			group.getChildren().add(text);
		}
		// Set location of text & box to show message near the bottom right corner
		double sWidth = scene.getWidth();
		double sHeight = scene.getHeight();
		x = sWidth - 250;
		y = sHeight - 70;
		text.setLayoutX(x);
		text.setLayoutY(y);
		double baseLineOffset = text.getBaselineOffset();
		rectangle.setFill(boxColor);
		rectangle.setLayoutX(x - arcW);
		rectangle.setLayoutY(y - baseLineOffset - arcH);
		rectangle.setArcHeight(arcH);
		rectangle.setArcWidth(arcW);
		rectangle.setWidth(250);
		rectangle.setHeight(80);
		// Setup animation to fade out message text after a few seconds
		FadeTransition ft = new FadeTransition(Duration.millis(duration), rectangle);
		ft.setFromValue(1.0);
		ft.setToValue(0.0);
		ft.play();
		// remove objects after fade out animation is finished
		ft.setOnFinished(new EventHandler<ActionEvent>(){
			@Override
			public void handle(ActionEvent event) {
				if (p instanceof Group) {
					Group group = (Group) p;
					group.getChildren().remove(rectangle);
					group.getChildren().remove(text);
				}
				if (p instanceof Pane) {
					Pane group = (Pane) p;
					group.getChildren().remove(rectangle);
					group.getChildren().remove(text);
				}
			}		
		});
		// fade out the text separately, slightly slower than the box
		FadeTransition ft2 = new FadeTransition(Duration.millis(duration + duration*.1), text);
		ft2.setFromValue(1.0);
		ft2.setToValue(0.0);
		ft2.play();
	}

	/**
	 * These accessors read and write the save-directory field directly; the cache is not touched.
	 */
	public void setToSaveDirectory(String dir) {
		txtToSaveDirectory.setText(dir);
	}

	public String getToSaveDirectory() {
		return txtToSaveDirectory.getText();
	}

	/**
	 * Blocking information dialog with no owner.
	 */
	public void showTODO() {
		Alert alert = new Alert(Alert.AlertType.INFORMATION);
		alert.initOwner(null);
		alert.setTitle("TO DO");
		alert.setHeaderText("Feature to be added very soon.");
		alert.setContentText("This feature will be added very soon.\n While you check other part of our program.");
		alert.showAndWait();
	}

	/**
	 * Calls stop() on the selected row's thread object and logs its title. This differs from the
	 * Stop button, which calls stopDownload() and only for downloading rows.
	 */
	public void stopSelectedThread() {
		if (downloadVideoTable.getSelectionModel().getSelectedItem() != null) {
			System.out.println(
					downloadVideoTable.getSelectionModel().getSelectedItem().getTitle() + "is interuppted");
			downloadVideoTable.getSelectionModel().getSelectedItem().stop();
		}
	}

	/**
	 * Audio mode and video-format choice are mutually exclusive, so only the enabled box is
	 * checked later in performAudioAndVideoSelectValidation.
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
	 * A cancelled dialog resets the field to the default and leaves the cache alone. A chosen
	 * directory is also cached, so initialize can restore it later.
	 */
	public void loadDirectory(ActionEvent event) {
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
	 * Lets the user pick one or more local files, filtered by Utility.allowedAVType, and puts the
	 * pane in convert mode. Cancel yields null, which is turned into an empty list so download
	 * mode stays. On selection the URL field shows the single path, or a count such as "3 files
	 * selected". Convert is ticked and its box enabled, and delete-source is unticked.
	 */
	public void selectVideoFromDialog(ActionEvent event) {
		FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("Video and Audio Files",
				Arrays.asList(Utility.allowedAVType));
		videoChooser.getExtensionFilters().setAll(extFilter);
		selectedVideo = videoChooser.showOpenMultipleDialog(lblSavetoDirectory.getScene().getWindow());
		if (selectedVideo == null) {
			selectedVideo = new ArrayList<>();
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
	 * Used only on the URL path. It shows a modal warning for the first missing choice and returns
	 * false; it returns true when the ticked mode has everything it needs.
	 */
	public boolean performAudioAndVideoSelectValidation() {
		if (checkBoxAudio.isSelected()) {
			if (audioComboBox.getSelectionModel().isEmpty()) {
				showAlert(Alert.AlertType.WARNING, "Audio Format", "Audio format not specified",
						"Please select the audio format.", true);
				return false;
			}

		} else {
			if (videoComboBox.getSelectionModel().isEmpty()) {
				showAlert(Alert.AlertType.WARNING, "Video Format", "Video format not specified",
						"Please select the video format.", true);
				return false;
			} else if (checkBoxConvert.isSelected()) {
				if (videoConvertComboBox.getSelectionModel().isEmpty()) {
					showAlert(Alert.AlertType.WARNING, "Convert Video Format",
							"Video format to convert is not specified",
							"Please select the video formatto which you want to convert.", true);
					return false;
				}

			}

		}
		return true;
	}

	/*
	 * function for support functionality setting for download mode true means
	 * download and false means convert.
	 */
	public void setDownloadMode(Boolean flag) {
		// Only the button label changes; the path checkDownload takes is decided by whether
		// selectedVideo is empty.
		if (flag) {
			btnDownload.setText("Download");
		} else {
			btnDownload.setText("Convert");
		}
	}

	/*
	 * function for resetting the convert mode.
	 */
	public void resetConvertMode() {
		// Restores the download-mode defaults after a convert batch, with delete-source ticked
		// again and the convert box unticked and disabled.
		setDownloadMode(true);
		txtUrl.setText("");
		checkBoxDeleteSource.setSelected(true);
		// clear the files chosen for conversion
		selectedVideo = new ArrayList<>();
		checkBoxConvert.setSelected(false);
		videoConvertComboBox.setDisable(true);
	}

	/**
	 * Sets the pause/play toggle from the row's status. Downloading enables it with the pause
	 * icon, Converting disables it, and any other status enables it with the play icon. These
	 * changes are queued on the FX thread. The stop button is enabled only when the row's
	 * YoutubeUrl reports getDownloadStop() as true.
	 */
	public void manageDownloadButton(SimpleYoutubeThread thread) {
		if (thread != null) {
			if (thread.getDownloadStatus() == SimpleYoutubeThread.Statuses.Downloading) {
				Platform.runLater(() -> {
					togglePlayPause.setDisable(false);
					togglePlayPause.setGraphic(new ImageView(pauseImage));
				});
			} else if (thread.getDownloadStatus() == SimpleYoutubeThread.Statuses.Converting) {
				Platform.runLater(() -> {
					togglePlayPause.setDisable(true);
				});
			} else {
				Platform.runLater(() -> {
					togglePlayPause.setDisable(false);
					togglePlayPause.setGraphic(new ImageView(playImage));
				});
			}
			if (thread.getYoutubeUrl().getDownloadStop()) {
				btnStop.setDisable(false);
			} else {
				btnStop.setDisable(true);
			}
		}

	}
	
	/**
	 * Shows or hides the play/pause, stop and remove buttons together; they are hidden by default
	 * until a selected row's table gains focus.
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
