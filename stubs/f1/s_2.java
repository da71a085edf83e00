package f1;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Mobile Ads RequestConfiguration. */
public class s_2 {
    final List<String> testDeviceIds;

    s_2(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    /** RequestConfiguration.Builder */
    public static class a_2 {
        private List<String> testDeviceIds = new ArrayList<String>();

        /** setTestDeviceIds */
        public a_2 b(List<String> ids) {
            testDeviceIds = new ArrayList<String>(ids);
            return this;
        }

        /** build */
        public s_2 a() {
            return new s_2(testDeviceIds);
        }
    }
}
