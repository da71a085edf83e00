package l1;

import java.util.Map;

/** Stand-in for the Mobile Ads InitializationStatus. */
public class b_2 {
    private final Map<String, String> adapterStatus;

    public b_2(Map<String, String> adapterStatus) {
        this.adapterStatus = adapterStatus;
    }

    /** getAdapterStatusMap */
    public Map<String, String> a() {
        return adapterStatus;
    }
}
