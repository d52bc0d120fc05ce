package epic.mychart.android.library.testresults;

/**
 * The information on a test detail related to the abnormality of the results
 */
public enum AbnormalityLevel {
    /**
     * The test is considered a panic test.
     */
    Panic,
    /**
     * The test is considered abnormal.
     */
    Abnormal,
    /**
     * The test is in a normal range.
     */
    Normal
}
