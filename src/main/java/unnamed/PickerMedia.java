package unnamed;

/** The kind of media the photo picker offers. */
public interface PickerMedia {
}
