package epic.mychart.android.library.graphics;

/**
 * A {@link GraphScale} that places an axis or a data view on the shared horizontal layout of the
 * flowsheet graphs.
 */
abstract class AxisScale extends GraphScale
{
}
