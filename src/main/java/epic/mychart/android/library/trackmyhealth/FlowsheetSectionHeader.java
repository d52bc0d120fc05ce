package epic.mychart.android.library.trackmyhealth;

/**
 * Special {@link Flowsheet} subclass that is only intended to stand in as a header row identified by {@link #getName()}.
 */
class FlowsheetSectionHeader extends Flowsheet {
    private final String title;

    /**
     * The title is returned by getName so that it identifies the header.
     */
    public FlowsheetSectionHeader(String title) {
        this.title = title;
    }

    @Override
    public String getName() {
        return title;
    }
}
