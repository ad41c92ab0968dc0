package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * The engine's data check: error code 0 when the file reads whole, else the code and where
 * (page, original, other; -1 when not applicable).
 */
public class CheckDataResult {
    private final long errorCode;
    private final int nthPage;
    private final int nthOrg;
    private final int others;

    public CheckDataResult(long errorCode, int nthPage, int nthOrg, int others) {
        this.errorCode = errorCode;
        this.nthPage = nthPage;
        this.nthOrg = nthOrg;
        this.others = others;
    }

    public long getErrorCode() { return errorCode; }
    public int getNthPage() { return nthPage; }
    public int getNthOrg() { return nthOrg; }
    public int getOthers() { return others; }
}
