/*
 * Callback with one method that receives a Jewel.
 */
package board;

import com.ralrozo.jewelmagic.Jewel;

public interface Listener {

    public void onUpdate(Jewel value);
}
