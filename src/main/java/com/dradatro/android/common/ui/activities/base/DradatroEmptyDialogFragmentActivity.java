/*
 * Hosts one dialog fragment whose class name comes from the "showFragment" extra. The fragment
 * gets the intent's extras and data URI as arguments, and the activity finishes when the dialog is
 * dismissed or no valid class was given. After recreation the existing fragment is found again by
 * its tag instead of being created anew.
 */
package com.dradatro.android.common.ui.activities.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.drawer.DradatroDrawerActivity;
import com.dradatro.android.common.ui.fragments.DradatroDialogFragment;

/**
 * simply show a dialog fragment
 */
public class DradatroEmptyDialogFragmentActivity extends DradatroDrawerActivity {

    private DradatroDialogFragment dialogFragment;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.f );

        // After a restore the fragment manager already holds the shown dialog, so building another
        // here would show a duplicate.
        if ( savedInstanceState == null ) {

            dialogFragment = null;
            if ( getIntent() != null ){
                Bundle extras = getIntent().getExtras();
                // The class name is checked to be a DradatroDialogFragment subclass before
                // instantiation, which keeps the cast valid. The class is loaded without being
                // initialised.
                if ( extras != null && extras.containsKey( "showFragment" ) && isDialogFragmentClass( extras.getString( "showFragment" ) ) ) {
                    dialogFragment = (DradatroDialogFragment) Fragment.instantiate(this, extras.getString("showFragment"), extras );
                }
            }

            // An absent or unsuitable class ends the activity at once; the return skips the setup
            // below.
            if ( dialogFragment == null ) {
                finish();
                return;
            }

            final Intent intent = getIntent();
            final Bundle bundle = new Bundle();
            if ( intent != null ) {
                Uri uri = intent.getData();
                if ( uri != null ) {
                    // The intent's data URI is passed under the key "_uri".
                    bundle.putParcelable( "_uri", uri );
                }
                if ( intent.getExtras() != null ) {
                    bundle.putAll( intent.getExtras() );
                }
            }

            // An empty bundle is skipped; otherwise it is merged into any existing arguments, or
            // set as the arguments.
            if ( bundle.size() > 0 ) {
                if ( dialogFragment.getArguments() != null ) {
                    dialogFragment.getArguments().putAll( bundle );
                } else {
                    dialogFragment.setArguments( bundle );
                }
            }

            // Dismissing the dialog closes the host activity too.
            dialogFragment.setDismissListener( new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss( DialogInterface dialog ) {
                    finish();
                }
            } );

            // This tag is what the restore branch looks up.
            dialogFragment.show( getSupportFragmentManager(), "singleFragment" );
        } else {
            dialogFragment = (DradatroDialogFragment) getSupportFragmentManager().findFragmentByTag( "singleFragment" );
        }
    }

    private boolean isDialogFragmentClass( String className ) {
        // Returns false for a null name or a class that cannot be found.
        if ( className == null ) {
            return false;
        }
        try {
            Class<?> fragmentClass = Class.forName( className, false, getClassLoader() );
            return DradatroDialogFragment.class.isAssignableFrom( fragmentClass );
        } catch ( ClassNotFoundException e ) {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up button finishes the activity, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
