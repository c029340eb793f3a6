/*
 * Drives the album screens through MainActivity under Robolectric. The tests cover uploading with
 * no pick, picking an image through the content resolver and uploading it, and showing then
 * deleting seeded photos. Each test reads back the records under ALBUMS and, where the app
 * notifies, checks the single stored and posted notification through AppTest helpers.
 */
package renlelor.bluejack16_2.edu.renlelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import renlelor.bluejack16_2.edu.renlelor.Activities.MainActivity;
import renlelor.bluejack16_2.edu.renlelor.Models.Album;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

public class AlbumTest extends AppTest {
    /**
     * This value is evaluated when the class loads, so a Firebase user must already be signed in
     * by then. Every album record sits under albums/ followed by that user's uid.
     */
    static final String ALBUMS = "albums/" + FirebaseAuth.getInstance().getCurrentUser().getUid();

    @Test
    public void uploadWithoutAPickAsksForAnImage() {
        MainActivity main = startMain();
        main.findViewById(R.id.btnInsertAlbum).performClick();
        idle();

        main.findViewById(R.id.btnUploadImg).performClick();
        idle();

        assertEquals("Select an image", ShadowToast.getTextOfLatestToast());
        // Reading the parent "albums" node shows that no album record was written for any user.
        assertNull(read("albums").getValue());
    }

    @Test
    public void uploadStoresThePickedImageAndItsAlbumEntryNotifiesAndOpensMain() throws IOException {
        MainActivity main = startMain();
        main.findViewById(R.id.btnInsertAlbum).performClick();
        idle();
        main.findViewById(R.id.btnSelectImg).performClick();
        // getNextStartedActivityForResult removes the request it returns. The app's request wraps
        // the ACTION_PICK intent in EXTRA_INTENT, as a chooser does.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri image = Uri.parse("content://media/external/images/media/42");
        // Registering the stream lets the app open the picked URI through its ContentResolver.
        // receiveResult then delivers RESULT_OK with that URI as data.
        shadowOf(main.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png()));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertNotNull(((ImageView) main.findViewById(R.id.ivUploadImg)).getDrawable());

        main.findViewById(R.id.btnUploadImg).performClick();
        idle();

        DataSnapshot album = only(ALBUMS);
        // The stored photo name is the URI's last path segment, 42. photourl is a URI whose file
        // the upload wrote with a non-empty copy of the image.
        assertEquals("42", album.child("photo").getValue());
        assertEquals(EMAIL, album.child("email").getValue());
        File stored = new File(Uri.parse((String) album.child("photourl").getValue()).getPath());
        assertTrue(stored.length() > 0);
        assertNotified("Successfully add new photo to album");
        next(main, MainActivity.class);
    }

    @Test
    public void albumShowsThePhotosInTwoColumnsAndDeleteRemovesOne() throws IOException, InterruptedException {
        // Only the first key is kept. The test expects the grid's first row to be first.jpg, the
        // earlier push.
        String first = seedPhoto("first.jpg");
        seedPhoto("second.jpg");
        MainActivity main = startMain();
        main.findViewById(R.id.btnAlbum).performClick();
        idle();

        RecyclerView grid = (RecyclerView) main.findViewById(R.id.card_recycler_view);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        ImageView photo = (ImageView) grid.getChildAt(0).findViewById(R.id.img_album);
        // Picasso decodes on its own threads and hands its results back in timed batches.
        for (int wait = 0; wait < 500 && photo.getDrawable() == null; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNotNull(photo.getDrawable());

        grid.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        idle();

        assertEquals("first.jpg has been removed", ShadowToast.getTextOfLatestToast());
        assertNull(read(ALBUMS + "/" + first).getValue());
        assertEquals("second.jpg", only(ALBUMS).child("photo").getValue());
        // The adapter drops the row as well as the database record, so the count falls from 2 to
        // 1.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertNotified("first.jpg has been removed");
    }

    private static String seedPhoto(String name) throws IOException {
        // Writes an 8x8 PNG to a temp file that is removed at JVM exit, then pushes an album
        // record with the given name and that file's URI. The new key is returned so a test can
        // find this record later.
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        String key = FirebaseDatabase.getInstance().getReference(ALBUMS).push().getKey();
        FirebaseDatabase.getInstance().getReference(ALBUMS).child(key).setValue(new Album("", EMAIL, name, "today", Uri.fromFile(file).toString()));
        return key;
    }

    private static byte[] png() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect. A freshly created ARGB_8888
        // bitmap is fully transparent.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }
}
