package epic.mychart.android.library.graphics;

/**
 * The {@link AxisScale} used when no series sizes the scale.
 */
class DefaultAxisScale extends AxisScale
{
}
