package unnamed;

/** Picks videos. */
public final class VideoOnly implements PickerMedia {
}
