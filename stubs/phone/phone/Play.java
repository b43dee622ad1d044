// The start: launches the app on the phone and plays the commands of -Dplay, separated by ";"
// (tap X Y; drag X1 Y1 X2 Y2 [...]; pinch X Y D1 D2; back; wait N), printing the screen after each:
//   mvn -q test -Dtest=Play -Dplay="tap 360 640; wait 30"
// Its name does not match surefire's default test names, so `mvn test` leaves it out.
package phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Play {
    @Test
    public void play() {
        Phone p = Phone.start().print("start");
        for (String c : System.getProperty("play", "").split(";")) {
            String[] w = c.trim().split("\\s+");
            float[] n = new float[w.length - 1];
            for (int i = 1; i < w.length; i++) n[i - 1] = Float.parseFloat(w[i]);
            switch (w[0]) {
                case "": continue;
                case "tap": p.tap(n[0], n[1]); break;
                case "drag": p.drag(n); break;
                case "pinch": p.pinch(n[0], n[1], n[2], n[3]); break;
                case "back": p.back(); break;
                case "wait": p.wait((int) n[0]); break;
                default: throw new IllegalArgumentException("unknown command: " + c);
            }
            p.print(c.trim());
        }
    }
}
