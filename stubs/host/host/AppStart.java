// The start: Robolectric is this app's host, so this class does the device's part and no more. It
// registers the media-store stand-in, grants the storage permissions, enters each video file under
// the folder given as -Dvideos into the media store as the media scanner would, launches
// MainActivity, prints the folder list's rows as the screen shows them, and saves the window as
// target/app-start.png. Run it with: mvn -q test -Dtest=AppStart -Dvideos=/path/to/folder
package host;

import android.Manifest;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.hd.video.player.MainActivity;
import com.mx.hd.video.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Path> files;
        try (Stream<Path> walk = Files.walk(Paths.get(System.getProperty("videos", ".")))) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path file : files) {
            ContentValues values = MediaStoreProvider.scan(file.toFile());
            String mime = values.getAsString(MediaStore.Video.Media.MIME_TYPE);
            if (mime != null && mime.startsWith("video/")) {
                RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println(activity.getSupportActionBar().getTitle());
        ViewGroup folders = activity.findViewById(R.id.rv_folders);
        for (int i = 0; folders != null && i < folders.getChildCount(); i++) {
            View row = folders.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.tv_folder_name)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.tv_total_videos)).getText());
        }

        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        File png = new File("target/app-start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + png.getAbsolutePath());
    }
}
