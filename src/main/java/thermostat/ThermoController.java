/*
 * Turns pointer input on a ring into a negative arc length on arc_dial. That length is mapped
 * linearly onto the temperature range, written to the temperature property and shown across three
 * labels in Celsius or Fahrenheit. A click animates the arc toward the pointer in 20 timed steps,
 * while a drag sets it at once and stops any running click animation. Both paths end in
 * backgroundColour and temperatureFormat, which read the arc length back. Toggling the unit fades
 * the labels out, reformats them while hidden, and fades them back.
 */
package thermostat;

import java.text.DecimalFormat;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.shape.Arc;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Path;
import javafx.scene.shape.Shape;
import javafx.util.Duration;

public class ThermoController {
    
    @FXML private Arc arc_dial;
    @FXML private Region region_hot;
    @FXML private Region region_neutral;
    @FXML private AnchorPane temp_ap;
    @FXML private Label temp_label1;
    @FXML private Label temp_label2;
    @FXML private Label temp_label3;
    @FXML private ToggleButton format_switch;
    
    /**
     * Used only to number console trace messages.
     */
    private int count = 0;

    /**
     * These defaults hold until setTemperatureRange is called.
     */
    private double lowestTemp = 10 ;
    private double tempRange = 20 ;
    /**
     * Degrees of arc usable for temperature; the remaining 10 degrees form a dead gap.
     */
    private double maxThermoAngle = 350 ;
    private boolean celcius = true;
    private double textOpacity;
    
    final DoubleProperty temperature = new SimpleDoubleProperty(0);

    /**
     * Holds negative lengths, because arc lengths here run clockwise.
     */
    private double currAngle = 0;    
    private final Timeline fadeAnim = new Timeline();  
    /**
     * Not final, because each click replaces it with a fresh timeline.
     */
    private Timeline rotationAnim = new Timeline();

    @FXML
    void initialize() {

        System.out.println(count++ + " In ThermoController.initialize");
        
        Circle c1 = new Circle(200);
        c1.setFill(Color.WHITE);
        
        Circle c2 = new Circle(180);
        c2.setFill(Color.RED);
        // The 200-radius disc minus the 180-radius disc leaves a 20-unit ring about the arc's
        // local origin, so only a band of the arc shows.
        Shape mask = Path.subtract(c1, c2);
        
        arc_dial.setClip(mask);
        // Captured here so the fade returns to the opacity set in the FXML.
        textOpacity = temp_ap.getOpacity();
        
        EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                temperatureFormat();
            }
        };
       
        fadeAnim.setCycleCount(1);        
        KeyValue kv1 = new KeyValue(temp_ap.opacityProperty(), 0);
        // At 250 ms the labels are fully transparent, and they are reformatted then, so the unit
        // switch happens out of sight.
        KeyFrame kf1 = new KeyFrame(Duration.millis(250), onFinished, kv1);
        KeyValue kv2 = new KeyValue(temp_ap.opacityProperty(), textOpacity);
        KeyFrame kf2 = new KeyFrame(Duration.millis(750), kv2);
        fadeAnim.getKeyFrames().addAll(kf1,kf2);

    }
    
    
    @FXML
    private void pressed(MouseEvent e) {
        double inputAngle = inputAngle(e.getX(),e.getY());
        // inputAngle has just refreshed currAngle from the arc, so the difference is measured from
        // the dial's actual position.
        double angleDiff = currAngle - inputAngle;
        int animSteps = 20;
        
        EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                // Twenty ticks of 40 ms each cover the difference in 800 ms; from -100 toward
                // -200, each tick subtracts 5 and the arc ends at -200.
                currAngle-=(angleDiff/animSteps);
                arc_dial.setLength(currAngle);
                backgroundColour();
                temperatureFormat();
            }
        };
        
        // Stopping the old timeline first keeps two animations from stepping currAngle at once.
        rotationAnim.stop();
        rotationAnim = new Timeline();        
        KeyFrame kf1 = new KeyFrame(Duration.millis(40), onFinished);
        rotationAnim.getKeyFrames().add(kf1);
        rotationAnim.setCycleCount(animSteps);
        rotationAnim.play();

    }
    
    @FXML
    private void dragged(MouseEvent e) {
        System.out.println(count++ + " In ThermoController.dragged");
        // A click animation left running would drag the arc back toward its old target.
        rotationAnim.stop();
        double inputAngle = inputAngle(e.getX(),e.getY());
        arc_dial.setLength(inputAngle);
        backgroundColour();
        temperatureFormat();

    }

    @FXML
    private void toggleTempFormat (ActionEvent e) {
        // The button text decides the new unit, and celcius follows it.
        if (format_switch.getText().equals("C")) {
            format_switch.setText("F");
            celcius=false;
        } else {
            format_switch.setText("C");
            celcius=true;
        }
        fadeAnim.playFromStart();
    }

    
    private double inputAngle( Double x, Double y) {
        // The point (300, 300) in event coordinates is treated as the dial's centre.
        Double deltaX = x - 300;
        Double deltaY = y - 300;
        Double radians = Math.atan2(deltaY, deltaX);
        currAngle = arc_dial.getLength();
        // Screen y grows downward, so a pointer straight above the centre gives atan2 = -90°, a
        // mouseAngle of -90, and an adjusted angle of -175.
        double mouseAngle =  -(180.0 + Math.toDegrees(radians));
        double adjustedAngle = mouseAngle-85.0;

        // pointer in the gap between the dial's ends keeps the current angle
        if ((adjustedAngle < -maxThermoAngle) && (adjustedAngle > -360)) {
            return currAngle;
        } else {
            // Pointers left of centre fall below -360 and are wrapped; for example, -445 becomes
            // -85.
            if (adjustedAngle < -360) {
                adjustedAngle += 360;
            }
            return adjustedAngle;
        }
    }
    
    
        
    
    private void temperatureFormat () {
        double tempRatio = tempRange/maxThermoAngle;
        // With the defaults, a length of -175 gives 10 + (20/350)·175 = 20.
        double temp = lowestTemp + (tempRatio * Math.abs(arc_dial.getLength()));
        temperature.set(temp);
        

        Double displayTemp = temp;
        if (celcius == false) {
            //convert to Fahrenheit
            displayTemp = ((temp * 9/5) + 32);
        }
        
        DecimalFormat df = new DecimalFormat("0.0");
        String tempString = df.format(displayTemp);
        // The "0.0" format always ends in a separator plus one digit; "68.0" gives units 1, so the
        // labels get "6", "8" and "0", while "5.0" leaves label1 empty.
        int units = tempString.length() - 3;
        
        temp_label1.setText(tempString.substring(0, units));
        temp_label2.setText("" + tempString.charAt(units));
        temp_label3.setText("" + tempString.charAt(units + 2));
        
    }
    
    /**
     * Called from Thermo's listener; for example, min 15 and max 30 give a range of 15.
     */
    void setTemperatureRange(double min, double max) {
        lowestTemp = min;
        tempRange = max - min;
    }

    private void backgroundColour() {
        
            // Neutral opacity climbs from 0 to 1 at the half-way point and falls back to 0 at full
            // arc; at 25% it is 0.5, and the hot region shows from 50% upward.
            double anglePercent = (100/maxThermoAngle)*Math.abs(arc_dial.getLength());
            if (anglePercent < 50) {
            //Colour towards neutral
                region_hot.setVisible(false);
                double opacity = (anglePercent/100)*2;
                region_neutral.setOpacity(opacity);
            } else {
            //Colour towards hot
                region_hot.setVisible(true);
                double opacity = 2- ((anglePercent/100)*2);
                region_neutral.setOpacity(opacity);
            }
    }
}
