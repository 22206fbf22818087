// The start: a phone, run by Robolectric, that launches MainActivity as the launcher does and plays
// the steps given in the system property "steps", separated by ';':
//   tap X Y | hold X Y SECONDS | wait SECONDS | key NAME (BACK, PLUS, MINUS, O, ...) | restart
// X and Y are screen pixels, origin top left. After launch and after each step it prints the screen.
package com.pelviza.motorbikerider;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Phone {
    @Test
    public void run() {
        Device device = Device.launch();
        print(device, "launch");
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] w = step.trim().split("\\s+");
            switch (w[0]) {
                case "": continue;
                case "tap": device.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                case "hold": device.hold(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Double.parseDouble(w[3])); break;
                case "wait": device.seconds(Double.parseDouble(w[1])); break;
                case "key": device.key(KeyEvent.keyCodeFromString("KEYCODE_" + w[1])); break;
                case "restart": device.restart(); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            print(device, step.trim());
        }
    }

    private static void print(Device device, String step) {
        StringBuilder out = new StringBuilder("== after " + step + "\n");
        for (Actor actor : device.actors()) {
            float[] b = device.bounds(actor);
            if (actor instanceof Label && ((Label) actor).getText().length() > 0) {
                out.append(String.format("  label   \"%s\" at %.0f,%.0f%n", ((Label) actor).getText(), b[0], b[1]));
            }
        }
        for (Actor control : device.controls()) {
            float[] b = device.bounds(control);
            out.append(String.format("  control %s at %.0f,%.0f size %.0fx%.0f%n", device.name(control), b[0], b[1], b[2], b[3]));
        }
        out.append("  banner  ").append(device.bannerShown() ? "visible" : "hidden").append('\n');
        System.out.print(out);
    }
}
