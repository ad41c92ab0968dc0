/*
 * Carries one saved-state row, a status string and three file paths, copied field by field to and
 * from the saveinfo table by SaveInfoDatabase.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

class SaveInfo2 {
    
    /**
     * The two status values defined here; nothing checks that saveStatus holds one of them.
     */
    public static final String STATUS_START = "STEP_0_START";
    public static final String STATUS_FINISH = "STEP_6_FINISH";
    
    /** 保存状态. */
    private String saveStatus;    
    private String filePath1;    
    private String filePath2;    
    private String filePath3;
    
    public String getSaveStatus() {
        return saveStatus;
    }
    public void setSaveStatus(String saveStatus) {
        this.saveStatus = saveStatus;
    }
    public String getFilePath1() {
        return filePath1;
    }
    public void setFilePath1(String filePath1) {
        this.filePath1 = filePath1;
    }
    public String getFilePath2() {
        return filePath2;
    }
    public void setFilePath2(String filePath2) {
        this.filePath2 = filePath2;
    }
    public String getFilePath3() {
        return filePath3;
    }
    public void setFilePath3(String filePath3) {
        this.filePath3 = filePath3;
    }
    
    

}
