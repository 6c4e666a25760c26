/*
 * A custom AnchorPane that loads its own children from Thermo.fxml, with itself as the FXML root,
 * and keeps the controller that the loader creates. The min and max properties share one
 * invalidation listener that pushes both bounds to the controller together. The read-only
 * temperature property is bound to the controller's temperature, which the controller rewrites as
 * the dial moves. Until either bound changes, the controller keeps its own default range.
 */
package thermostat;

import java.io.IOException;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.AnchorPane;

public class Thermo extends AnchorPane {
    
    private final ThermoController controller;
    
    public Thermo() {
        // Loading must come first, because the listener and the binding below both dereference
        // controller.
        controller = load();
        // Both getters are read on each change, so setting only one bound still sends a consistent
        // pair; for example, min 15 and max 30 give the controller lowest 15 and range 15.
        InvalidationListener range = new InvalidationListener() {
            @Override
            public void invalidated(Observable o) {
                controller.setTemperatureRange(getTemperatureMin(), getTemperatureMax());
            }
        };
        temperatureMin.addListener(range);
        temperatureMax.addListener(range);
        // The binding mirrors every value the controller sets, and a bound property throws if set
        // directly.
        temperature.bind(controller.temperature);
    }
    
    private ThermoController load () {
        final FXMLLoader loader = new FXMLLoader();
        // The FXML's root element becomes this pane, so its children are added here rather than to
        // a new node.
        loader.setRoot(this); 
        loader.setClassLoader(getClass().getClassLoader());
        loader.setLocation(getClass().getResource("Thermo.fxml"));
        try {            
            Object root = loader.load();
            assert root == this;
        } catch (IOException ex) {
            // The IOException is wrapped unchecked so the constructor does not have to declare it.
            throw new IllegalStateException(ex);
        }
        ThermoController controller = loader.getController();
        assert controller != null;
        return controller;
    }
    
    private final DoubleProperty temperatureMin = new SimpleDoubleProperty(0);
    public final DoubleProperty temperatureMinProperty() {
        return temperatureMin;
    }
    public final void setTemperatureMin(double value) {
        temperatureMin.set(value);
    }
    public final double getTemperatureMin() {
        return temperatureMin.get();
    }
    
    private final DoubleProperty temperatureMax = new SimpleDoubleProperty(0);
    public final DoubleProperty temperatureMaxProperty() {
        return temperatureMax;
    }    
    public final void setTemperatureMax(double value) {
        temperatureMax.set(value);
    }
    public final double getTemperatureMax() {
        return temperatureMax.get();
    }

    /**
     * Read-only temperature property.
     */
    private final DoubleProperty temperature = new SimpleDoubleProperty(0);
    /**
     * Exposing the property as read-only keeps callers from reaching set or bind.
     */
    public final ReadOnlyDoubleProperty temperatureProperty() {
        return temperature;
    }
    public final double getTemperature() {
        return temperature.get();
    }
    
}
