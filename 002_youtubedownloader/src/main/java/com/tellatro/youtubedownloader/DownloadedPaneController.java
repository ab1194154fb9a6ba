/*
 * Acts as the FXML controller for the table of finished downloads. It shows one static observable
 * list of YoutubeUrl entries, so every controller instance and every static caller shares the same
 * rows. Static methods add, replace or remove entries while holding a lock on that list.
 * initialize binds the columns to YoutubeUrl properties and opens an entry's folder on a double
 * click.
 */
package com.tellatro.youtubedownloader;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;

public class DownloadedPaneController implements Initializable {
    @FXML
    TableView<YoutubeUrl> downloadedVideoTable;
    @FXML
    TableColumn<YoutubeUrl,String> downloadedTitleColumn;
    @FXML
    TableColumn<YoutubeUrl,String> downloadedSizeColumn;
    @FXML
    TableColumn<YoutubeUrl,String> downloadedExtensionColumn;
    @FXML
    TableColumn<YoutubeUrl,String> downloadedLocationColumn;

    /**
     * Static so the static methods can reach it without a controller instance; it also serves as
     * the lock object for those methods.
     */
    private static ObservableList<YoutubeUrl> downloadedVideoList= FXCollections.observableArrayList();
    public void initialize(URL location,ResourceBundle resources){
        // Binding to the property objects keeps the cells updated when a YoutubeUrl's fields
        // change later.
        downloadedTitleColumn.setCellValueFactory(cellData->cellData.getValue().titleProperty());
        downloadedExtensionColumn.setCellValueFactory(cellData->cellData.getValue().extensionProperty());
        downloadedSizeColumn.setCellValueFactory(cellData->cellData.getValue().sizeProperty());
        downloadedLocationColumn.setCellValueFactory(cellData->cellData.getValue().toSaveDirectoryProperty());
        downloadedVideoTable.setItems(downloadedVideoList);
        // Double click opens the folder containing the downloaded file
        downloadedVideoTable.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if (event.isPrimaryButtonDown() && event.getClickCount() == 2){
                    YoutubeUrl selected=downloadedVideoTable.getSelectionModel().getSelectedItem();
                    if (selected == null) {
                        return;
                    }
                    // The saved path is taken as a file path, and its parent directory is the one
                    // opened.
                    String path=selected.getToSaveDirectory();
                    if (Desktop.isDesktopSupported()) {
                        // Desktop.open waits for the GTK main loop, which runs on this thread, so it
                        // gets a thread of its own.
                        new Thread(() -> {
                        try {
                            Desktop.getDesktop().open(new File(path).getParentFile());
                        } catch (IOException ex) {
                            Logger.getLogger(DownloadedPaneController.class.getName()).log(Level.SEVERE,
                                    null , ex);
                        }
                        }).start();
                    }
                }
            }
        });
    }
    public static void addYoutubeurlToTable(YoutubeUrl yturl){
        synchronized(downloadedVideoList) {
            downloadedVideoList.add(yturl);
        }
    }
    public static void updateYoutubeUrlInTable(YoutubeUrl youtubeUrl){
        synchronized(downloadedVideoList) {
            try{
                // indexOf matches by equals and gives -1 when the entry is missing; set(-1) then
                // throws, and the catch swallows that, so missing entries are ignored.
                int i=downloadedVideoList.indexOf(youtubeUrl);
                // Putting the same element back fires a replace change, which makes the table
                // redraw that row.
                downloadedVideoList.set(i,youtubeUrl);
            }catch (IndexOutOfBoundsException e){
            }
        }
    }
    public static void removeYoutubeUrlFromTable(YoutubeUrl youtubeUrl){
        synchronized(downloadedVideoList) {
            try{
                // Only the first equal entry is removed; a missing entry gives -1, the exception
                // is swallowed and the list stays unchanged.
                int i=downloadedVideoList.indexOf(youtubeUrl);
                downloadedVideoList.remove(i);
            }catch (IndexOutOfBoundsException e){
            }
        }
    }
}
