/*
 * Starts the JavaFX application: it registers two font faces from classpath resources, loads
 * Thermostat.fxml as the scene root and shows it in a 600 by 600 window.
 */
package thermostat;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.text.Font;
import javafx.stage.Stage;

/**
 * JavaFX application.
 */
public class Thermostat extends Application {
    
    @Override
    public void start(Stage primaryStage) throws Exception {
        // The fonts are registered before the FXML loads, so the nodes created from it can use
        // them.
        Font.loadFont(getClass().getResource("Dosis-Light.ttf").toExternalForm(), 110);
        Font.loadFont(getClass().getResource("Dosis-Regular.ttf").toExternalForm(), 25);
        Parent root = FXMLLoader.load(getClass().getResource("Thermostat.fxml"));
        primaryStage.setTitle("Thermostat");
        primaryStage.setScene(new Scene(root, 600, 600));
        primaryStage.show();
    }

    public static void main(String[] args) {
        // launch creates the instance and calls start on the FX application thread.
        launch(args);
    }
}
