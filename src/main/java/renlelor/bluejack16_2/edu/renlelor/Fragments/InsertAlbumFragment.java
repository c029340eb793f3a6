/*
 * Lets a signed-in user pick one gallery image, preview it and upload it as a JPEG to Firebase
 * Storage. onActivityResult stores the picked URI and the decoded bitmap in fields, and the Upload
 * button checks both before doing anything. When an upload succeeds, the download URL is saved as
 * an Album under the user's uid, a Notification record is written, showNotification posts a system
 * notification, and MainActivity is started. The upload callback and showNotification share
 * databaseNotif and notifId, and together they decide the key of the next notification record.
 */
package renlelor.bluejack16_2.edu.renlelor.Fragments;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import renlelor.bluejack16_2.edu.renlelor.Activities.MainActivity;
import renlelor.bluejack16_2.edu.renlelor.Activities.NotificationActivity;
import renlelor.bluejack16_2.edu.renlelor.Models.Album;
import renlelor.bluejack16_2.edu.renlelor.Models.Notification;
import renlelor.bluejack16_2.edu.renlelor.R;
import renlelor.bluejack16_2.edu.renlelor.Session;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InsertAlbumFragment extends Fragment {

    Button bUploadImg, bSelectImg;
    ImageView imgView;
    Uri filePath;
    /**
     * Request code that ties the chooser launched by Select to the result handled in
     * onActivityResult; any other code is ignored there.
     */
    int PICK_IMAGE_REQUEST = 111;
    Bitmap bitmap;
    FirebaseStorage storage = FirebaseStorage.getInstance();
    /**
     * Bucket root. Each upload is stored directly under it and named after the last segment of the
     * picked URI.
     */
    StorageReference storageRef = storage.getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com");
    DatabaseReference databaseReference, databaseNotif;
    FirebaseAuth firebaseAuth;
    ProgressDialog pd;
    /**
     * keyEmail is the sign-in email with "@" and "." replaced by fixed words. notifId is the key
     * of the next notification record, and showNotification replaces it after every upload.
     */
    String taskSnapshotDownloadUrl="", notifId, keyEmail;

    public InsertAlbumFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_insert_album, container, false);
        bUploadImg = (Button) view.findViewById(R.id.btnUploadImg);
        bSelectImg = (Button) view.findViewById(R.id.btnSelectImg);
        imgView = (ImageView) view.findViewById(R.id.ivUploadImg);
        databaseReference = FirebaseDatabase.getInstance().getReference();
        firebaseAuth  = FirebaseAuth.getInstance();
        keyEmail = firebaseAuth.getCurrentUser().getEmail().replace("@", "akeong").replace(".", "titikdot");
        pd = new ProgressDialog(getContext());
        pd.setMessage("Uploading....");

        bSelectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pilih dari gallery
                Intent intent = new Intent();
                intent.setType("image/*");
                // ACTION_PICK with an image MIME type, wrapped in a chooser; the chosen content
                // URI comes back through onActivityResult with PICK_IMAGE_REQUEST.
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent,"Select Image"), PICK_IMAGE_REQUEST);
            }
        });

        bUploadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be set, because a failed decode in onActivityResult keeps the
                // URI but clears the bitmap.
                if(filePath != null && bitmap != null){
                    pd.show();
                    // The URI string is treated as a path only to take its last segment, so
                    // ".../images/media/42" gives "42". That name is used for the storage object
                    // and for the Album, so picking the same image again writes to the same
                    // object.
                    final File f = new File(filePath.toString());
                    StorageReference childRef = storageRef.child(f.getName());

                    //convert image ke byte
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Quality 30 on the 0–100 scale gives a much smaller upload; only these
                    // re-encoded bytes are sent, never the original file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);// bmp is bitmap from user image file
                    byte[] newData = baos.toByteArray();

                    //upload byte ke firebase storage
                    UploadTask uploadTask = childRef.putBytes(newData);
                    uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            pd.dismiss();
                            Toast.makeText(getContext(), "Upload successful", Toast.LENGTH_SHORT).show();
                            // This download URL is the value the Album record keeps.
                            taskSnapshotDownloadUrl = taskSnapshot.getDownloadUrl().toString();
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                            String date = df.format(calendar.getTime());

                            // Written under albums/<uid>/<push id>, the node that
                            // ViewAlbumFragment reads. The album gets the full Date.toString(),
                            // while the notification below gets the shorter day-month-year string.
                            Album a = new Album("", firebaseAuth.getCurrentUser().getEmail(), f.getName(),  new Date().toString(), taskSnapshotDownloadUrl);
                            databaseReference.child("albums").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).push().setValue(a);

                            // The key is created here only for the first upload in this fragment;
                            // after that, showNotification has already left a fresh ref and key.
                            // For example, the first upload writes under K1 and showNotification
                            // pushes K2; the second upload writes under K2 and showNotification
                            // pushes K3, so records never share a key.
                            if (databaseNotif == null) {
                                databaseNotif = FirebaseDatabase.getInstance().getReference("notifications");
                                notifId = databaseNotif.push().getKey();
                            }
                            Notification n = new Notification(notifId, keyEmail, "Successfully add new photo to album", date);
                            databaseNotif.child(notifId).setValue(n);

                            // Must be set before showNotification runs, because it reads this
                            // value as the notification text.
                            Session.notif = "Successfully add new photo to album";
                            showNotification();
                            // Reached only after the database writes have been issued; when the
                            // upload fails, the user stays on this screen.
                            startActivity(new Intent(getContext(), MainActivity.class));
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            pd.dismiss();
                            Toast.makeText(getContext(), "Upload Failed -> " + e, Toast.LENGTH_SHORT).show();
                        }
                    }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Percentage of bytes sent, so 512 of 2048 gives 25.0 and shows
                            // "Uploading...25%"; the int cast drops the fraction.
                            double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                            pd.setMessage("Uploading..."+(int)progress+"%");
                        }
                    });


                }else{
                    Toast.makeText(getContext(), "Select an image", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, changes nothing, so an earlier selection
        // stays ready to upload.
        if(requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null){
            filePath = data.getData();
            try{
                // A decoding failure is logged and clears the preview and the bitmap, so Upload
                // asks for an image again instead of sending a missing or earlier one.
                bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), filePath);
                imgView.setImageBitmap(bitmap);
            }catch (Exception ex){
                ex.printStackTrace();
                bitmap = null;
                imgView.setImageBitmap(null);
            }
        }

    }

    /**
     * Posts a local system notification whose text is Session.notif, and prepares the notification
     * key for the next upload. Tapping the notification opens NotificationActivity on top of its
     * declared parent stack, and auto-cancel then removes it.
     */
    public void showNotification(){
        databaseNotif = FirebaseDatabase.getInstance().getReference("notifications");
        // push() only generates a unique key locally; nothing is written until the upload callback
        // calls setValue with that key.
        notifId = databaseNotif.push().getKey();

        NotificationCompat.Builder b = new NotificationCompat.Builder(getContext());
        b.setSmallIcon(R.drawable.notif);
        b.setContentTitle("New Notification");
        b.setContentText(Session.notif);
        b.setAutoCancel(true);

        Intent intent = new Intent(getContext(), NotificationActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getContext());
        stackBuilder.addParentStack(NotificationActivity.class);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // updates it rather than creating another.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        b.setContentIntent(pendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means a new notification replaces the previous one instead of stacking.
        mNotificationManager.notify(0, b.build());
    }
}
