/*
 * Shows album photos in a RecyclerView and lets each row delete its photo. onBindViewHolder loads
 * the image URL with Picasso and wires a delete button. The button removes the entry under
 * "albums", the user's uid and the photo's key, then writes a notification record, sets
 * Session.notif, calls showNotification and drops the item from the local list. The constructor
 * prepares the notification reference and the first key, and showNotification draws a new key
 * after each post so every delete gets its own record.
 */
package renlelor.bluejack16_2.edu.renlelor.Adapters;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import renlelor.bluejack16_2.edu.renlelor.Activities.NotificationActivity;
import renlelor.bluejack16_2.edu.renlelor.Models.Album;
import renlelor.bluejack16_2.edu.renlelor.Models.Notification;
import renlelor.bluejack16_2.edu.renlelor.R;
import renlelor.bluejack16_2.edu.renlelor.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ListViewPhotoAdapter extends RecyclerView.Adapter<ListViewPhotoAdapter.ViewHolder> {

    /**
     * The list passed in is kept as is, so removals here also change the caller's list.
     */
    private ArrayList<Album> albums;
    private Context context;
    private DatabaseReference databaseReference;
    private String notifId, keyEmail;
    private DatabaseReference databaseNotif;

    public ListViewPhotoAdapter (Context context, ArrayList<Album> albums) {
        this.albums = albums;
        this.context = context;
        this.databaseReference = FirebaseDatabase.getInstance().getReference();
        // the first delete needs a notification reference and key before showNotification has run
        this.databaseNotif = FirebaseDatabase.getInstance().getReference("notifications");
        this.notifId = databaseNotif.push().getKey();
        this.keyEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail().replace("@", "akeong").replace(".", "titikdot");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from row_album_photo without attaching them to the parent, which
        // RecyclerView requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_album_photo, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Picasso loads the photo URL asynchronously into the row image.
        Picasso.with(context).load(albums.get(position).getPhotourl())
                .into(holder.img_album);

        // The listener captures the position given at bind time, so it stays correct only while
        // rows after a removal get rebound.
        holder.btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                String formattedDate = df.format(c.getTime());

                // The entry is removed under the current user's uid, so a signed-in user is needed
                // here.
                databaseReference.child("albums").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(albums.get(position).getKey()).removeValue();
                Toast.makeText(context, albums.get(position).getPhoto() + " has been removed", Toast.LENGTH_SHORT).show();

                // The record uses the key from the constructor or from the last showNotification.
                Notification notif = new Notification(notifId, keyEmail, albums.get(position).getPhoto() + " has been removed", formattedDate);
                databaseNotif.child(notifId).setValue(notif);

                Session.notif = albums.get(position).getPhoto() + " has been removed";
                showNotification();

                // The item is dropped from the list last because the toast, record and notice
                // above still read it at position.
                albums.remove(position);
                notifyItemRemoved(position);
                // Rebinding from position to the end refreshes the captured positions of shifted
                // rows. For example, after deleting index 1 of five photos, the old index 2 now
                // binds as 1.
                notifyItemRangeChanged(position, albums.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Holds the row views found once when the row is created, so binding does not look them up
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_album;
        private Button btnDel;
        private TextView txtId;

        public ViewHolder(View itemView) {
            super(itemView);
            img_album = (ImageView) itemView.findViewById(R.id.img_album);
            btnDel = (Button) itemView.findViewById(R.id.btnDelete);
            txtId = (TextView) itemView.findViewById(R.id.txtOldId);
        }
    }

    public void showNotification() {
        // Drawing a new key here keeps the next delete from overwriting this notification record.
        databaseNotif = FirebaseDatabase.getInstance().getReference("notifications");
        notifId = databaseNotif.push().getKey();
        NotificationCompat.Builder notif = new NotificationCompat.Builder(context.getApplicationContext());
        notif.setSmallIcon(R.drawable.notif);
        notif.setContentTitle("New Notification");
        notif.setContentText(Session.notif);
        notif.setAutoCancel(true);

        Intent intent = new Intent(context, NotificationActivity.class);
        // The application context is used for the builder, the stack and the service, and the
        // stack puts NotificationActivity's parent under it for Back navigation.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context.getApplicationContext());
        stackBuilder.addParentStack(NotificationActivity.class);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notif.setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Shared id 0 means each notice replaces the previous one in the tray.
        manager.notify(0, notif.build());
    }
}
