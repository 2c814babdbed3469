package longpress;

// Marks the scanner screen; it declares nothing.
public interface CameraListener {
}
