package epic.mychart.android.library.custominterfaces;

/**
 * Represents an operation that accepts a single input argument and returns no
 * result.
 */
public interface Consumer {

    /**
     * Performs this operation on the given argument.
     *
     * @param t the input argument
     */
    void accept(Object t);
}
