/*
 * Drives the thermostat dial on the JavaFX thread: tests build a Thermo there, feed it synthetic
 * mouse events or fire its unit switch, and read the three readout labels back as one string. The
 * toolkit starts once for the class, and control access goes through onFx so it runs on the
 * application thread while the test thread waits. Animations are checked by sleeping on the test
 * thread, outside onFx, so the application thread stays free to run them before the next read.
 */
package thermostat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ThermostatTest {

    @BeforeAll
    static void startToolkit() {
        // Platform.startup may be called only once per JVM, so it sits in a static BeforeAll
        // rather than in each test.
        Platform.startup(() -> { });
    }

    /**
     * Wraps the action in a FutureTask queued to the application thread and blocks up to 10
     * seconds; a timeout throws TimeoutException and an exception thrown inside comes back as
     * ExecutionException.
     */
    private static <T> T onFx(Callable<T> action) throws Exception {
        FutureTask<T> task = new FutureTask<>(action);
        Platform.runLater(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    /**
     * Uses the same point for scene and screen coordinates with the primary button down and
     * returns the readout right after dispatch, so it shows the state before any animation has
     * advanced.
     */
    private static String mouse(Thermo thermo, EventType<MouseEvent> type, double x, double y) {
        Event.fireEvent(thermo, new MouseEvent(type, x, y, x, y, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, false, false, false, null));
        return readout(thermo);
    }

    /**
     * Concatenates the three labels; an empty label adds nothing, so 1.3 °C reads "13".
     */
    private static String readout(Thermo thermo) {
        return ((Label) thermo.lookup("#temp_label1")).getText()
                + ((Label) thermo.lookup("#temp_label2")).getText()
                + ((Label) thermo.lookup("#temp_label3")).getText();
    }

    /**
     * Returns the text after fire() has toggled the button, so the first call on a new dial yields
     * "F".
     */
    private static String fireSwitch(Thermo thermo) {
        ToggleButton formatSwitch = (ToggleButton) thermo.lookup("#format_switch");
        formatSwitch.fire();
        return formatSwitch.getText();
    }

    @Test
    void startShowsTheDialInTheWindow() throws Exception {
        Stage stage = onFx(() -> {
            Stage s = new Stage();
            new Thermostat().start(s);
            return s;
        });
        assertEquals("Thermostat", stage.getTitle());
        Thermo thermo = (Thermo) stage.getScene().getRoot();
        // The font family only matches if start loaded that font before the label was styled.
        assertEquals("Dosis Light", ((Label) thermo.lookup("#temp_label1")).getFont().getFamily());
        assertEquals("100", onFx(() -> readout(thermo)));
    }

    @Test
    void pressTurnsTheDialToThePointerInSteps() throws Exception {
        Thermo thermo = onFx(Thermo::new);
        assertEquals("100", onFx(() -> {
            mouse(thermo, MouseEvent.MOUSE_PRESSED, 500, 300);
            // a second press stops the first press's animation
            return mouse(thermo, MouseEvent.MOUSE_PRESSED, 300, 100);
        }));
        // Right after the press the readout is still "100"; the sleep lets the animation reach
        // "200".
        Thread.sleep(2000);
        assertEquals("200", onFx(() -> readout(thermo)));
        assertEquals(1, thermo.lookup("#region_neutral").getOpacity(), 1e-6);
    }

    @Test
    void dragFollowsAtOnceAndTheBottomGapKeepsTheAngle() throws Exception {
        Thermo thermo = onFx(Thermo::new);
        assertEquals("251", onFx(() -> {
            mouse(thermo, MouseEvent.MOUSE_PRESSED, 300, 100);
            return mouse(thermo, MouseEvent.MOUSE_DRAGGED, 500, 300);
        }));
        assertTrue(thermo.lookup("#region_hot").isVisible());
        // Dragging straight down leaves the readout at "251".
        assertEquals("251", onFx(() -> mouse(thermo, MouseEvent.MOUSE_DRAGGED, 300, 500)));
        // the left of the dial wraps past -360 degrees: low and cold, and the press's animation stays stopped
        assertEquals("149", onFx(() -> mouse(thermo, MouseEvent.MOUSE_DRAGGED, 100, 300)));
        // The pause checks that no animation left over from the press changes the dragged value.
        Thread.sleep(1000);
        assertEquals("149", onFx(() -> readout(thermo)));
        assertFalse(thermo.lookup("#region_hot").isVisible());
    }

    @Test
    void switchShowsTheReadoutInTheOtherUnit() throws Exception {
        Thermo thermo = onFx(Thermo::new);
        assertEquals("F", onFx(() -> fireSwitch(thermo)));
        Thread.sleep(1000);
        // 10.0 °C shows as 50.0 °F, read as "500".
        assertEquals("500", onFx(() -> readout(thermo)));
        assertEquals(1, thermo.lookup("#temp_ap").getOpacity(), 1e-6);
        assertEquals("C", onFx(() -> fireSwitch(thermo)));
        Thread.sleep(1000);
        assertEquals("100", onFx(() -> readout(thermo)));
    }

    @Test
    void temperatureRangeSetsTheDialAndTemperatureReportsIt() throws Exception {
        Thermo thermo = onFx(Thermo::new);
        onFx(() -> {
            thermo.setTemperatureMin(20);
            thermo.setTemperatureMax(40);
            return mouse(thermo, MouseEvent.MOUSE_PRESSED, 300, 100);
        });
        Thread.sleep(2000);
        // Pointing at the top of a 20 to 40 range gives its midpoint, 30.0.
        assertEquals("300", onFx(() -> readout(thermo)));
        assertEquals(30, thermo.getTemperature(), 1e-6);
        onFx(() -> fireSwitch(thermo));
        Thread.sleep(1000);
        // 30 °C is 86 °F, read as "860", while getTemperature still returns 30.
        assertEquals("860", onFx(() -> readout(thermo)));
        assertEquals(30, thermo.getTemperature(), 1e-6);
        // 100.1 °F: the tens label takes the hundreds too; 1.3 °C: the tens label stays empty
        assertEquals("1001", onFx(() -> {
            thermo.setTemperatureMin(0);
            thermo.setTemperatureMax(50);
            return mouse(thermo, MouseEvent.MOUSE_DRAGGED, 500, 300);
        }));
        // Switching back shows Celsius, so the next drag reads in that unit.
        onFx(() -> fireSwitch(thermo));
        Thread.sleep(1000);
        assertEquals("13", onFx(() -> mouse(thermo, MouseEvent.MOUSE_DRAGGED, 250, 500)));
    }
}
