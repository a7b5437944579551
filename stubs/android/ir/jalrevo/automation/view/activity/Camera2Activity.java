// Stand-in for the camera2 (API 21+) camera screen: no camera is driven; a placeholder photo is made instead.
package ir.jalrevo.automation.view.activity;

/**
 * The API 21+ camera screen Cartable starts (request code 818). Like CameraActivity, whose
 * behaviour it keeps: a solid-colour JPEG in the app's files, returned with RESULT_OK in the
 * extra "path".
 */
public class Camera2Activity extends CameraActivity {
}
