/*
 * Base activity that builds its screen through four abstract hooks called in a fixed order from
 * onCreate, then routes REST responses and app events to itself and to registered listeners.
 * Requests marked as locker are tracked in a list of active methods: the first one shows a
 * non-cancelable progress dialog, and the dialog is hidden when the list empties. An inner
 * listener is attached to the shared RestService only between onResume and onPause. The isRunning
 * flag gates every response and event delivery, so nothing reaches a paused activity.
 */
package com.dorvaza.e64comtr;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;

import com.dorvaza.e64comtr.constant.Event;
import com.dorvaza.e64comtr.listener.EventListener;
import com.dorvaza.e64comtr.listener.ServiceListener;
import com.dorvaza.e64comtr.network.RestService;
import com.dorvaza.e64comtr.network.ServiceMethod;
import com.dorvaza.e64comtr.network.request.BaseRequest;
import com.dorvaza.e64comtr.network.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.xwalk.core.XWalkActivity;

public abstract class BaseActivity extends XWalkActivity implements ServiceListener, EventListener {

    /**
     * Created in onCreate and shared by all locker requests; it is hidden when the last one
     * finishes and dismissed in onDestroy.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Service methods of locker requests still in flight; sendRequest adds one entry per call, so
     * duplicates can appear, and each remove takes out a single occurrence.
     */
    private List<ServiceMethod> mActiveLockerMethods;
    private List<ServiceListener> mServiceListeners;
    private List<EventListener> mEventListeners;
    private RestService mService;

    /**
     * True between onResume and onPause, and also set in onActivityResult; responses and events
     * that arrive while it is false are dropped, not queued.
     */
    private boolean isRunning;

    /**
     * Yaşam döngüsü fonksiyonlarından hangisi en üstte ise
     * <b>onCreate()</b>
     * <b>onResume()</b>
     * aktivitenin yaşam döngüsü içindeyken çağıralacağımız
     * metodlar için kontroller.
     */
    private ServiceListener mServiceListener = new ServiceListener() {
        @Override
        public void onSuccessResponse(ServiceMethod method, BaseResponse data) {
            // The whole response is ignored while the activity is not running.
            if (isRunning) {
                // Only locker methods were counted in sendRequest, so only they are removed here;
                // with two locker requests pending, the first reply leaves one entry and the
                // dialog open, and the second empties the list and hides it.
                if (method.isLocker()) {
                    mActiveLockerMethods.remove(data.getServiceMethod());
                    if (mActiveLockerMethods.size() == 0)
                        mProgressDialog.hide();
                }

                // A reply that reached the success callback can still carry a server error; it is
                // then delivered as an error to this activity and to every listener, never as a
                // success.
                if (data.isError()) {
                    // Methods flagged for specific error handling skip the generic snackbar so
                    // their own handler can report it; the snackbar needs a view with id root in
                    // the layout.
                    if (!method.isSpesificError()) {
                        Snackbar.make(findViewById(R.id.root), data.getError(), Snackbar.LENGTH_LONG).show();
                    }

                    BaseActivity.this.onErrorResponse(method, data.getError());
                    for (ServiceListener l : mServiceListeners) {
                        l.onErrorResponse(method, data.getError());
                    }
                } else {
                    // The subclass hook runs first, then each registered listener in the order it
                    // was added.
                    BaseActivity.this.onSuccessResponse(method, data);
                    for (ServiceListener l : mServiceListeners) {
                        l.onSuccessResponse(method, data);
                    }
                }
            }
        }

        @Override
        public void onErrorResponse(ServiceMethod method, String errorMessage) {
            if (isRunning) {
                mActiveLockerMethods.remove(method);
                if (mActiveLockerMethods.size() == 0)
                    mProgressDialog.hide();
                if (!method.isSpesificError()) {
                    // Transport failures show and pass on the generic unexpected-error text rather
                    // than the message received.
                    Snackbar.make(findViewById(R.id.root), getString(R.string.service_unexpected_error), Snackbar.LENGTH_LONG).show();
                }

                BaseActivity.this.onErrorResponse(method, getString(R.string.service_unexpected_error));
                for (ServiceListener l : mServiceListeners) {
                    l.onErrorResponse(method, getString(R.string.service_unexpected_error));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the hooks so initViews can look up views by id.
        setContentView(getLayoutId());

        // Only fetched here; the inner listener is attached in onResume.
        mService = RestService.getInstance(this);
        mActiveLockerMethods = new ArrayList<>();
        mServiceListeners = new ArrayList<>();
        mEventListeners = new ArrayList<>();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.progressbar_text));
        // Not cancelable, so the user cannot dismiss it while locker requests are pending.
        mProgressDialog.setCancelable(false);

        // The hooks run after every base field exists, so subclasses may call sendRequest or add
        // listeners from any of them.
        initViews();
        defineObjects();
        bindEvents();
        setProperties();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProgressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set before the listener is attached, so replies delivered right away are not
        // dropped.
        isRunning = true;
        mService.addListener(mServiceListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        // Detached on pause so the shared service stops calling back into this activity.
        mService.removeListener(mServiceListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult is delivered before onResume, so the flag is set early to let events
        // sent while handling the result get through.
        isRunning = true;
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bir aktivitede layout göstermek için kullanıcak metod
     *
     * @return alınacak layout.
     */
    public abstract int getLayoutId();

    /**
     * Aktivitede bulunacak olan view elementlerinin bulunduğu metod
     */
    public abstract void initViews();

    /**
     * Aktivitede bulunacak olan objelerin tanımlandığı metod
     */
    public abstract void defineObjects();

    /**
     * Aktivitede bulunacak olan view elementlerine eventlerin tanımlandığı metod
     */
    public abstract void bindEvents();

    /**
     * Last setup hook, called after bindEvents.
     */
    public abstract void setProperties();

    /**
     * Only a locker request touches the dialog, and it is shown only for the first pending one;
     * three locker sends give one show and a list of three entries.
     */
    public void sendRequest(BaseRequest request) {
        if (request.isLocker()) {
            if (mActiveLockerMethods.size() == 0) {
                mProgressDialog.show();
            }
            mActiveLockerMethods.add(request.getServiceMethod());
        }
        mService.send(request);
    }

    public void sendEvent(Event event) {
        sendEvent(event, null);
    }

    /**
     * Delivered synchronously, first to this activity and then to each event listener; nothing is
     * sent while not running, and data may be null, as the single-argument form passes.
     */
    public void sendEvent(Event event, Object data) {
        if (isRunning) {
            onEventReceive(event, data);
            for (EventListener l : mEventListeners) {
                l.onEventReceive(event, data);
            }
        }
    }

    /**
     * Default no-op hooks that subclasses override; the base bookkeeping is already done when they
     * are called.
     */
    @Override
    public void onSuccessResponse(ServiceMethod method, BaseResponse data) {
    }

    @Override
    public void onErrorResponse(ServiceMethod method, String errorMessage) {
    }

    @Override
    public void onEventReceive(Event event, Object data) {

    }

    /**
     * Listeners are kept in a plain list, so adding the same one twice delivers every callback
     * twice.
     */
    public void addServiceListener(ServiceListener listener) {
        mServiceListeners.add(listener);
    }

    public void removeServiceListener(ServiceListener listener) {
        mServiceListeners.remove(listener);
    }

    public void addEventListener(EventListener listener) {
        mEventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        mEventListeners.remove(listener);
    }
}
