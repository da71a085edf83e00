package f1;

/** Stand-in for the Mobile Ads AdRequest. */
public class f_2 {
    /** AdRequest.Builder */
    public static class a_2 {
        /** build */
        public f_2 c() {
            return new f_2();
        }
    }
}
