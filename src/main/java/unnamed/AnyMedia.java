package unnamed;

/** Picks images and videos. */
public final class AnyMedia implements PickerMedia {
}
