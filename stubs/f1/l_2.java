package f1;

/** Stand-in for the Mobile Ads LoadAdError. */
public class l_2 extends a_2 {
    private final ResponseInfo responseInfo;

    public l_2(int code, String message, ResponseInfo responseInfo) {
        super(code, message);
        this.responseInfo = responseInfo;
    }

    /** getMessage */
    public String c() {
        return message;
    }

    /** getResponseInfo */
    public ResponseInfo f() {
        return responseInfo;
    }
}
