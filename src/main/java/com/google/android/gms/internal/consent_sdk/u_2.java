/*
 * Packs many unrelated background tasks into one Runnable. The integer kind chosen at construction
 * selects a branch of run(), and the three Object slots carry that branch's arguments, which the
 * branch casts to the types it expects. The tasks cover consent-form actions and preloading,
 * cookie flags on ad requests, measurement event logging and upload-queue bookkeeping,
 * app-instance-id lookups, report retry delays, background-work results, broadcast proxy toggles,
 * and some image and animation chores. Instances share no state; each carries only its own kind
 * and arguments. If the kind and the slot contents don't match, the error shows up only at run
 * time, as a ClassCastException or NullPointerException inside run().
 */
package com.google.android.gms.internal.consent_sdk;

import android.animation.ValueAnimator;
import android.app.Service;
import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemalarm.ConstraintProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;

import app.callbacks.ConsentRequestErrorHandler;
import app.callbacks.MagUtils;
import app.zoom.ImageSaveThread;

import com.google.android.gms.internal.ads.al;
import com.google.android.gms.internal.ads.bn1;
import com.google.android.gms.internal.ads.dt;
import com.google.android.gms.internal.ads.lp;
import com.google.android.gms.internal.ads.qy;
import com.google.android.gms.internal.ads.wc0;
import com.google.android.gms.measurement.internal.zzaf;
import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzbe;
import com.google.android.gms.measurement.internal.zzbg;
import com.google.android.gms.measurement.internal.zzpl;
import com.google.android.gms.measurement.internal.zzr;
import com.selsara.Common.HImageUtils;
import com.selsara.CozyMag.CozyMag;

import h5.v_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class u_2 implements Runnable {

    // Selects which task run() performs; x, y and z hold that task's arguments.
    public final int w;
    public Object x;
    public Object y;
    public Object z;

    /**
     * Sets only the kind and leaves x, y and z null. Every branch of run() casts and dereferences
     * its slots, so the public fields must be filled before run() executes.
     */
    public u_2(int kind) {
        this.w = kind;
    }

    @Override
    public final void run() {
        // Each case returns on its own. A kind with no case, such as a negative value or one above
        // 25, falls to the default branch, which treats the slots as an event dispatch.
        switch (this.w) {
            case 0: {
                // Kind 0 sends a named action to a chain of handlers: x is the action name, y an
                // optional JSON argument string, and z the handler array. An empty or null name
                // stops here before any handler is called.
                String actionName = (String) this.x;
                if (TextUtils.isEmpty(actionName)) {
                    Log.d("UserMessagingPlatform", "Error on action: empty action name");
                    return;
                }
                String argsJson = (String) this.y;
                // Uses the default-locale lowercase, so handlers and logs see a name like "Close"
                // as "close".
                String lowerCase = actionName.toLowerCase();
                JSONObject args;
                // A null or empty argument string becomes an empty JSONObject. An unparsable
                // string aborts the whole action, and no handler is called.
                if (TextUtils.isEmpty(argsJson)) {
                    args = new JSONObject();
                } else {
                    try {
                        args = new JSONObject(argsJson);
                    } catch (JSONException e) {
                        Log.d("UserMessagingPlatform", "Action[" + lowerCase + "]: failed to parse args: " + argsJson);
                        return;
                    }
                }
                i0_2[] handlers = (i0_2[]) this.z;
                Log.d("UserMessagingPlatform", "Action[" + lowerCase + "]: " + args.toString());
                // Tries handlers in array order. Each call runs on that handler's own executor
                // while this thread blocks in get(). The first handler that returns true ends the
                // loop. A false result, an interruption or a thrown exception moves on to the next
                // handler.
                for (int i = 0; i < handlers.length; i++) {
                    i0_2 handler = handlers[i];
                    i_2 actionCall = new i_2(handler, lowerCase, args, 0);
                    // Wrapping the call in a FutureTask makes get() rethrow the handler's failure
                    // as an ExecutionException, and its cause is what gets logged below.
                    FutureTask futureTask = new FutureTask<>(actionCall);
                    handler.a_5().execute(futureTask);
                    try {
                        if ((Boolean) futureTask.get()) {
                            return;
                        }
                    } catch (InterruptedException e) {
                        Log.d("UserMessagingPlatform", "Thread interrupted for Action[" + lowerCase + "]: ", e);
                    } catch (ExecutionException e) {
                        Log.d("UserMessagingPlatform", bn1.k("Failed to run Action[", lowerCase, "]: "), e.getCause());
                    }
                }
                // Reached when no handler returned true. Nothing reports this beyond the
                // per-handler logs.
                return;
            }
            case 1: {
                // Kind 1: x is the consent manager, y the listener, and z the request result whose
                // b field decides whether a form is preloaded.
                d_2 consentManager = (d_2) this.x;
                ConsentRequestErrorHandler listener = (ConsentRequestErrorHandler) this.y;
                a_2 requestResult = (a_2) this.z;
                // The listener notification is posted to the manager's handler before the preload
                // starts. It therefore runs on that handler's thread and does not depend on
                // whether the form load below succeeds.
                j_2 notifyTask = new j_2(2, listener);
                ((Handler) consentManager.b).post(notifyTask);
                // When b equals 2, only the listener is notified and no form is built.
                if (requestResult.b != 2) {
                    p_2 formLoader = (p_2) consentManager.e_2;
                    q_2 formResources = (q_2) formLoader.c.get();
                    // If the resources are missing, the preload is logged and skipped, but the
                    // listener has already been queued.
                    if (formResources == null) {
                        Log.e("UserMessagingPlatform", "Failed to load and cache a form due to null consent form resources.");
                    } else {
                        c_2 component = (c_2) formLoader.a.c();
                        component.getClass();
                        d_2 module = component.w;
                        z5_2 appProvider = (z5_2) module.b;
                        c7_2 webViewProvider = c7_2.a(new z5_2(4, appProvider));
                        z5_2 resourcesProvider = new z5_2(8, formResources);
                        // Created empty and passed into presenterFactory before formProvider
                        // exists. It is filled in later, so the presenter can reach the form that
                        // is itself built from that presenter.
                        z5_2 delegateProvider = new z5_2(7);
                        z5_2 applicationProvider = (z5_2) module.b;
                        c7_2 executorProvider = (c7_2) module.f;
                        g_2 handlerProvider = (g_2) module.i;
                        c7_2 infoProvider = (c7_2) module.c;
                        w3.o_2 presenterFactory = new w3.o_2(applicationProvider, webViewProvider, executorProvider,
                                handlerProvider, delegateProvider, infoProvider);
                        o_2 presenterProvider = new o_2(webViewProvider, presenterFactory);
                        c7_2 loaderProvider = (c7_2) module.d;
                        c7_2 adapterProvider = (c7_2) module.g;
                        c7_2 formProvider = c7_2.a(new n.e3_2(applicationProvider, loaderProvider, webViewProvider,
                                infoProvider, resourcesProvider, presenterProvider, adapterProvider));
                        // The delegate may be assigned only once; finding it already set throws
                        // IllegalStateException.
                        if ((c7_2) delegateProvider.x != null) {
                            throw new IllegalStateException();
                        }
                        delegateProvider.x = formProvider;
                        // Resolves the form through the delegate, which at this point forwards to
                        // formProvider.
                        m_2 form = (m_2) delegateProvider.c();
                        form.m = true;
                        // The form is marked with m and handed, together with its loader, to an
                        // n_2 task posted on h0_2.a rather than run on this thread.
                        h0_2.a.post(new n_2(formLoader, 0, form));
                    }
                }
                return;
            }
            case 2: {
                // Kind 2: x is a request holding the context in a and the web view in b, y is the
                // bundle to extend, and z is the completion callback.
                g4.a_2 request = (g4.a_2) this.x;
                Bundle bundle = (Bundle) this.y;
                al callback = (al) this.z;
                v_2 cookieHelper = v3.j_2.C.f;
                Context context = request.a;
                cookieHelper.getClass();
                CookieManager cookieManager = v_2.f();
                // Changes the caller's bundle in place. If no CookieManager is available, the flag
                // is false.
                bundle.putBoolean("accept_3p_cookie", cookieManager != null ? cookieManager.acceptThirdPartyCookies(request.b) : false);
                // The flag is written before h() receives the bundle, so the request built from
                // the builder carries it.
                p3.g_2 builder = (p3.g_2) new p3.g_2(3).h(bundle);
                a7.c_2.q(context, new p3.h(builder), callback);
                return;
            }
            case 3: {
                // Kind 3: x is the cache, y any view, and z the pair waiting for a cached entry.
                g4.b0_2 cache = (g4.b0_2) this.x;
                Object view = this.y;
                Pair pair = (Pair) this.z;
                // Only a WebView is checked. Any other view, or a missing CookieManager, uses the
                // false key, so the cache's maps never hold more than the two Boolean keys.
                boolean isWebView = view instanceof WebView;
                boolean acceptsThirdPartyCookies = false;
                if (isWebView) {
                    Context context = cache.c;
                    v3.j_2.C.f.getClass();
                    CookieManager cookieManager = v_2.f();
                    if (cookieManager != null) {
                        acceptsThirdPartyCookies = cookieManager.acceptThirdPartyCookies((WebView) view);
                    }
                }
                HashMap entries = cache.a;
                Boolean key = acceptsThirdPartyCookies;
                g4.d0_2 entry = (g4.d0_2) entries.get(key);
                if (entry != null) {
                    v3.j_2.C.k.getClass();
                    long currentTimeMillis = System.currentTimeMillis();
                    // c is compared with the current time as an expiry. For example, an entry with
                    // c = now + 5000 is served at once, while one with c equal to now counts as
                    // stale.
                    if (entry.c > currentTimeMillis) {
                        cache.e(entry, pair, true);
                        return;
                    }
                }
                // An absent or expired entry leaves the pair queued in the pending list for the
                // same key, and that list is created on first use. This branch neither removes the
                // stale entry nor starts a refresh.
                HashMap pending = cache.b;
                List list = (List) pending.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    pending.put(key, list);
                }
                list.add(pair);
                return;
            }
            case 4: {
                // Kind 4: x is the action, y the reporter whose base parameters are extended, and
                // z the extra name/value pairs.
                String action = (String) this.x;
                Pair[] pairs = (Pair[]) this.z;
                wc0 reporter = (wc0) this.y;
                reporter.getClass();
                HashMap baseParams = reporter.a;
                // Works on a copy, so the additions never change the reporter's own map a.
                ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap<>(baseParams);
                if (!TextUtils.isEmpty("action") && !TextUtils.isEmpty(action)) {
                    concurrentHashMap.put("action", action);
                }
                // Pairs are applied after the action, so a pair named "action" replaces it, and
                // later pairs replace earlier ones. Null or empty names and values are skipped,
                // which also keeps nulls away from ConcurrentHashMap, which rejects them.
                for (int i = 0; i < pairs.length; i++) {
                    Pair pair = pairs[i];
                    String name = (String) pair.first;
                    String value = (String) pair.second;
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                        concurrentHashMap.put(name, value);
                    }
                }
                reporter.a(concurrentHashMap, false);
                return;
            }
            case 5: {
                // Kind 5: x is a conditional property, y the app info, and z a binder whose w
                // field is the service.
                zzr appInfo = (zzr) this.y;
                h5.u3_2 service = ((h5.n1_2) this.z).w;
                // B() runs before the service call, the same order that kinds 6 through 9 follow
                // before they write.
                service.B();
                zzah conditionalProperty = (zzah) this.x;
                // The choice rests on y.b(): Z when it is null, Y otherwise.
                if (conditionalProperty.y.b() == null) {
                    service.Z(conditionalProperty, appInfo);
                } else {
                    service.Y(conditionalProperty, appInfo);
                }
                return;
            }
            case 6: {
                // Kind 6 logs an event: x is the event, y the app info, and z the binder.
                zzbg event = (zzbg) this.x;
                zzr appInfo = (zzr) this.y;
                h5.n1_2 binder = (h5.n1_2) this.z;
                binder.getClass();
                h5.u3_2 service = binder.w;
                // Only a "_cmp" event whose non-empty parameters carry a "_cis" of either referrer
                // source is rebuilt as "_cmpx", keeping its parameters, origin and timestamp.
                // Every other event passes through unchanged.
                if ("_cmp".equals(event.w)) {
                    zzbe params = event.x;
                    if (params != null) {
                        BaseBundle bundle = params.w;
                        if (bundle.size() != 0) {
                            String source = bundle.getString("_cis");
                            if ("referrer broadcast".equals(source) || "referrer API".equals(source)) {
                                service.a().H.f(event.toString(), "Event has been filtered ");
                                String origin = event.y;
                                long timestamp = event.z;
                                event = new zzbg("_cmpx", params, origin, timestamp);
                            }
                        }
                    }
                }
                String eventName = event.w;
                h5.c1_2 configStore = service.w;
                h5.s0_2 utils = service.C;
                h5.u3_2.T(configStore);
                String appId = appInfo.w;
                com.google.android.gms.internal.measurement.d0_2 ees;
                // With no app id, or no EES loaded for it, the event is logged unchanged at the
                // end of this case.
                if (TextUtils.isEmpty(appId)) {
                    ees = null;
                } else {
                    ees = (com.google.android.gms.internal.measurement.d0_2) configStore.F.g(appId);
                }
                if (ees != null) {
                    b5.e eesResult;
                    // The labeled block is left by break only when ees.a() accepts the event.
                    // Falling out, because a() returned false or threw, logs the original event
                    // and returns.
                    eesApplied: {
                        try {
                            // ees.c is read before the evaluation, but its x, y and z fields are
                            // read only after a() has returned true.
                            eesResult = ees.c;
                            h5.u3_2.T(utils);
                            HashMap eventParams = h5.s0_2.f0(event.x.e(), true);
                            // Looks the name up in the u1_2 tables and falls back to the original
                            // name when there is no mapping.
                            String mappedName = h5.u1_2.g(eventName, h5.u1_2.c, h5.u1_2.a);
                            String eesName = mappedName == null ? eventName : mappedName;
                            if (ees.a(new com.google.android.gms.internal.measurement.b_2(eesName, event.z, eventParams))) {
                                break eesApplied;
                            }
                        } catch (com.google.android.gms.internal.measurement.p0_2 e) {
                            service.a().B.g(appInfo.x, eventName, "EES error. appId, eventName");
                        }
                        service.a().J.f(eventName, "EES was not applied to event");
                        service.B();
                        service.j(event, appInfo);
                        return;
                    }
                    // When y differs from x, the converted edited event is logged in place of the
                    // original. When they are equal, the original is logged.
                    if (!((com.google.android.gms.internal.measurement.b_2) eesResult.y)
                            .equals((com.google.android.gms.internal.measurement.b_2) eesResult.x)) {
                        service.a().J.f(eventName, "EES edited event");
                        h5.u3_2.T(utils);
                        zzbg editedEvent = h5.s0_2.t((com.google.android.gms.internal.measurement.b_2) eesResult.y);
                        service.B();
                        service.j(editedEvent, appInfo);
                    } else {
                        service.B();
                        service.j(event, appInfo);
                    }
                    // Events created by EES are logged after the main one, in list order, each
                    // converted by t() first.
                    if (!((ArrayList) eesResult.z).isEmpty()) {
                        ArrayList createdEvents = (ArrayList) eesResult.z;
                        int size = createdEvents.size();
                        int i = 0;
                        while (i < size) {
                            Object item = createdEvents.get(i);
                            i++;
                            com.google.android.gms.internal.measurement.b_2 createdEvent = (com.google.android.gms.internal.measurement.b_2) item;
                            service.a().J.f(createdEvent.a, "EES logging created event");
                            h5.u3_2.T(utils);
                            zzbg loggedEvent = h5.s0_2.t(createdEvent);
                            service.B();
                            service.j(loggedEvent, appInfo);
                        }
                    }
                } else {
                    service.a().J.f(appInfo.w, "EES not loaded for");
                    service.B();
                    service.j(event, appInfo);
                }
                return;
            }
            case 7: {
                // Kind 7: z is the binder, y the event, and x the string passed with it to h().
                h5.n1_2 binder = (h5.n1_2) this.z;
                binder.w.B();
                binder.w.h((zzbg) this.y, (String) this.x);
                return;
            }
            case 8: {
                // Kind 8: x is a property, y the app info, and z the binder. When property.b() is
                // null, only property.x goes to W; otherwise the whole property goes to V.
                zzr appInfo = (zzr) this.y;
                h5.u3_2 service = ((h5.n1_2) this.z).w;
                service.B();
                zzpl property = (zzpl) this.x;
                if (property.b() == null) {
                    service.W(property.x, appInfo);
                } else {
                    service.V(property, appInfo);
                }
                return;
            }
            case 9: {
                // Kind 9 applies a client upload result to a queued batch. x is the binder and y
                // the app info; z holds the row id in w, the status in x and an optional signal
                // row id in y.
                h5.n1_2 binder = (h5.n1_2) this.x;
                zzr appInfo = (zzr) this.y;
                zzaf uploadResult = (zzaf) this.z;
                h5.u3_2 service = binder.w;
                service.B();
                String appId = appInfo.w;
                s4.r_2.h(appId);
                HashMap backoffs = service.a0;
                service.b().p();
                service.k0();
                h5.k_2 store = service.y;
                h5.u3_2.T(store);
                long rowId = uploadResult.w;
                long signalRowId = uploadResult.y;
                store.p();
                store.q();
                h5.v3_2 batch = null;
                Cursor cursor = null;
                try {
                    // Reads at most one row (limit "1") for the given rowId. The column array
                    // order must match the index-based reads below.
                    cursor = store.e0().query("upload_queue",
                            new String[]{"rowId", "app_id", "measurement_batch", "upload_uri", "upload_headers",
                                    "upload_type", "retry_count", "creation_timestamp", "associated_row_id",
                                    "last_upload_timestamp"},
                            "rowId=?", new String[]{String.valueOf(rowId)}, null, null, null, "1");
                    if (cursor.moveToFirst()) {
                        String batchAppId = cursor.getString(1);
                        s4.r_2.h(batchAppId);
                        byte[] measurementBatch = cursor.getBlob(2);
                        String uploadUri = cursor.getString(3);
                        String uploadHeaders = cursor.getString(4);
                        int uploadType = cursor.getInt(5);
                        int retryCount = cursor.getInt(6);
                        long creationTimestamp = cursor.getLong(7);
                        long associatedRowId = cursor.getLong(8);
                        long lastUploadTimestamp = cursor.getLong(9);
                        batch = store.Q(batchAppId, rowId, measurementBatch, uploadUri, uploadHeaders, uploadType,
                                retryCount, creationTimestamp, associatedRowId, lastUploadTimestamp);
                    }
                } catch (SQLiteException e) {
                    h5.o0_2 logger = ((h5.i1_2) store.w).B;
                    h5.i1_2.l(logger);
                    logger.B.g(rowId, e, "Error to querying MeasurementBatch from upload_queue. rowId");
                } finally {
                    // Closes the cursor even when the query or a column read throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (batch == null) {
                    service.a().E.g(appId, rowId, "[sgtm] Queued batch doesn't exist. appId, rowId");
                } else {
                    // Backoff state is keyed by the batch destination c, so every batch sent to
                    // the same destination shares one entry.
                    String destination = batch.c;
                    int status = uploadResult.x;
                    // Status 1 clears the destination's backoff, deletes the queued row and, if a
                    // signal row is given, updates that row as well.
                    if (status == 1) {
                        if (backoffs.containsKey(destination)) {
                            backoffs.remove(destination);
                        }
                        h5.k_2 deleteStore = service.y;
                        h5.u3_2.T(deleteStore);
                        Long boxedRowId = rowId;
                        deleteStore.w(boxedRowId);
                        service.a().J.g(appId, boxedRowId,
                                "[sgtm] queued batch deleted after successful client upload. appId, rowId");
                        // A signal row id of zero or less means there is no companion row to
                        // update.
                        if (signalRowId > 0L) {
                            h5.k_2 signalStore = service.y;
                            h5.u3_2.T(signalStore);
                            h5.i1_2 scion = (h5.i1_2) signalStore.w;
                            signalStore.p();
                            signalStore.q();
                            Long boxedSignalRowId = signalRowId;
                            ContentValues values = new ContentValues();
                            // The update touches only the row with this rowid and app id and with
                            // upload_type 4. It sets the type to 1 and creation_timestamp to now.
                            // A changed-row count other than 1 is logged, not thrown.
                            values.put("upload_type", Integer.valueOf(1));
                            w4.a_2 clock = scion.G;
                            h5.o0_2 logger = scion.B;
                            clock.getClass();
                            values.put("creation_timestamp", Long.valueOf(System.currentTimeMillis()));
                            try {
                                if (signalStore.e0().update("upload_queue", values,
                                        "rowid=? AND app_id=? AND upload_type=?",
                                        new String[]{String.valueOf(signalRowId), appId, String.valueOf(4)}) != 1L) {
                                    h5.i1_2.l(logger);
                                    logger.E.g(appId, boxedSignalRowId, "Google Signal pending batch not updated. appId, rowId");
                                }
                            } catch (SQLiteException e) {
                                h5.i1_2.l(logger);
                                logger.B.h("Failed to update google Signal pending batch. appid, rowId", appId,
                                        signalRowId, e);
                                // A SQLite failure is logged and rethrown. The main batch stays
                                // deleted, but service.t() is not reached.
                                throw e;
                            }
                            service.a().J.g(appId, signalRowId,
                                    "[sgtm] queued Google Signal batch updated. appId, signalRowId");
                            service.t(appId);
                        }
                    } else {
                        // Status 3 creates a backoff entry on the first failure; later failures
                        // increment b and recompute c with a(). The log shows c minus now in whole
                        // seconds through integer division, so 90,500 ms is logged as 90.
                        if (status == 3) {
                            h5.t3_2 backoff = (h5.t3_2) backoffs.get(destination);
                            if (backoff == null) {
                                backoff = new h5.t3_2(service);
                                backoffs.put(destination, backoff);
                            } else {
                                backoff.b++;
                                backoff.c = backoff.a();
                            }
                            service.f().getClass();
                            long currentTimeMillis = System.currentTimeMillis();
                            long nextRetryIn = backoff.c - currentTimeMillis;
                            service.a().J.h("[sgtm] Putting sGTM server in backoff mode. appId, destination, nextRetryInSeconds",
                                    appId, destination, nextRetryIn / 1000L);
                        }
                        // Every status other than 1, including 3, calls B() on the row, which the
                        // log reports as a retry count increase. The batch itself stays queued.
                        h5.k_2 retryStore = service.y;
                        h5.u3_2.T(retryStore);
                        Long boxedRowId = uploadResult.w;
                        retryStore.B(boxedRowId);
                        service.a().J.g(appId, boxedRowId,
                                "[sgtm] increased batch retry count after failed client upload. appId, rowId");
                    }
                }
                return;
            }
            case 10: {
                // Kind 10: x is the AtomicReference a caller waits on, y the app info, and z the
                // owner.
                AtomicReference reference = (AtomicReference) this.x;
                // The whole body holds the reference's monitor. This makes the notify() in finally
                // legal, and it wakes the waiter only after the reference has been set, whether by
                // success, consent denial, a missing service or a RemoteException.
                synchronized (reference) {
                    try {
                        h5.c3_2 owner = (h5.c3_2) this.z;
                        h5.i1_2 scion = (h5.i1_2) owner.w;
                        h5.x0 prefs = scion.A;
                        h5.i1_2.j(prefs);
                        // When analytics storage consent is denied, the stored id is cleared both
                        // in memory and in preferences, and the reference is set to null without
                        // contacting the service.
                        if (!prefs.w().i(h5.s1_2.ANALYTICS_STORAGE)) {
                            h5.o0_2 logger = scion.B;
                            h5.i1_2.l(logger);
                            logger.G.e("Analytics storage consent denied; will not get app instance id");
                            h5.i2_2 identity = ((h5.i1_2) owner.w).I;
                            h5.i1_2.k(identity);
                            identity.C.set(null);
                            h5.x0 storedPrefs = scion.A;
                            h5.i1_2.j(storedPrefs);
                            storedPrefs.C.e(null);
                            reference.set(null);
                        } else {
                            h5.c0_2 measurementService = owner.z;
                            // With no service connection, the reference keeps whatever value it
                            // held before, and only an error is logged.
                            if (measurementService != null) {
                                reference.set(measurementService.E3((zzr) this.y));
                                String appInstanceId = (String) reference.get();
                                if (appInstanceId != null) {
                                    h5.i2_2 identity = ((h5.i1_2) owner.w).I;
                                    h5.i1_2.k(identity);
                                    identity.C.set(appInstanceId);
                                    h5.x0 storedPrefs = scion.A;
                                    h5.i1_2.j(storedPrefs);
                                    storedPrefs.C.e(appInstanceId);
                                }
                                // owner.C() runs after every completed remote call, including one
                                // that returned a null id.
                                owner.C();
                            } else {
                                h5.o0_2 logger = scion.B;
                                h5.i1_2.l(logger);
                                logger.B.e("Failed to get app instance id");
                            }
                        }
                    } catch (RemoteException e) {
                        h5.o0_2 logger = ((h5.i1_2) ((h5.c3_2) this.z).w).B;
                        h5.i1_2.l(logger);
                        logger.B.f(e, "Failed to get app instance id");
                    } finally {
                        ((AtomicReference) this.x).notify();
                    }
                }
                return;
            }
            case 11: {
                // Kind 11 does the same lookup as kind 10 but answers the receiver in y instead of
                // a shared reference. x is the app info and z the owner.
                com.google.android.gms.internal.measurement.l0_2 receiver = (com.google.android.gms.internal.measurement.l0_2) this.y;
                h5.c3_2 owner = (h5.c3_2) this.z;
                String appInstanceId = null;
                try {
                    h5.i1_2 scion = (h5.i1_2) owner.w;
                    h5.x0 prefs = scion.A;
                    h5.o0_2 logger = scion.B;
                    h5.i1_2.j(prefs);
                    if (!prefs.w().i(h5.s1_2.ANALYTICS_STORAGE)) {
                        h5.i1_2.l(logger);
                        logger.G.e("Analytics storage consent denied; will not get app instance id");
                        h5.i2_2 identity = scion.I;
                        h5.i1_2.k(identity);
                        identity.C.set(null);
                        h5.i1_2.j(prefs);
                        prefs.C.e(null);
                    } else {
                        h5.c0_2 measurementService = owner.z;
                        if (measurementService != null) {
                            appInstanceId = measurementService.E3((zzr) this.x);
                            if (appInstanceId != null) {
                                h5.i2_2 identity = scion.I;
                                h5.i1_2.k(identity);
                                identity.C.set(appInstanceId);
                                h5.i1_2.j(prefs);
                                prefs.C.e(appInstanceId);
                            }
                            owner.C();
                        } else {
                            h5.i1_2.l(logger);
                            logger.B.e("Failed to get app instance id");
                        }
                    }
                } catch (RemoteException e) {
                    h5.o0_2 logger = ((h5.i1_2) owner.w).B;
                    h5.i1_2.l(logger);
                    logger.B.f(e, "Failed to get app instance id");
                } finally {
                    // Runs on every path, so the receiver gets a reply that is null on consent
                    // denial, a missing service, a null id or a RemoteException.
                    h5.x3 resultSender = ((h5.i1_2) owner.w).E;
                    h5.i1_2.j(resultSender);
                    resultSender.X(appInstanceId, receiver);
                }
                return;
            }
            case 12: {
                // Kind 12 forwards an upload result to the remote service. With no connection, the
                // result is dropped after a log entry; a RemoteException is logged with the row
                // id.
                h5.c3_2 owner = (h5.c3_2) this.x;
                zzr appInfo = (zzr) this.y;
                zzaf uploadResult = (zzaf) this.z;
                h5.i1_2 scion = (h5.i1_2) owner.w;
                h5.c0_2 measurementService = owner.z;
                if (measurementService == null) {
                    h5.o0_2 logger = scion.B;
                    h5.i1_2.l(logger);
                    logger.B.e("[sgtm] Discarding data. Failed to update batch upload status.");
                    return;
                }
                try {
                    measurementService.r2(appInfo, uploadResult);
                    // C() runs only after the remote call succeeds.
                    owner.C();
                } catch (RemoteException e) {
                    h5.o0_2 logger = scion.B;
                    h5.i1_2.l(logger);
                    logger.B.g(uploadResult.w, e, "[sgtm] Failed to update batch upload status, rowId, exception");
                }
                return;
            }
            case 13: {
                // Kind 13: x holds the service in its x field, y is the logger, and z the job
                // parameters handed to the service's c() after the log line.
                a7.c_2 jobHelper = (a7.c_2) this.x;
                h5.o0_2 logger = (h5.o0_2) this.y;
                JobParameters jobParameters = (JobParameters) this.z;
                logger.J.e("AppMeasurementJobService processed last upload request.");
                ((h5.f3_2) (Service) jobHelper.x).c(jobParameters);
                return;
            }
            case 14: {
                // Kind 14: x is the context, y a request whose a field is used, and z the callback
                // passed to dt.r().
                w3.a2_2 adRequest = ((p3.h) this.y).a;
                j4.a_2 callback = (j4.a_2) this.z;
                Context context = (Context) this.x;
                new dt(context, 0, adRequest).r(callback);
                return;
            }
            case 15: {
                // Kind 15: z is the report queue, x the report, and y the value passed with it to
                // b(). The counter in i.y is reset to 0, and then this thread sleeps for a
                // computed delay.
                j7.c_2 reportQueue = (j7.c_2) this.z;
                c7.b_2 report = (c7.b_2) this.x;
                reportQueue.b(report, (k5.i_2) this.y);
                ((AtomicInteger) reportQueue.i.y).set(0);
                // The delay is min(3,600,000 ms, b^a() × 60,000 / a). For example, a = 10 gives a
                // base of 6,000 ms; b = 2 with a() returning 3 gives 8 × 6,000 = 48,000 ms, logged
                // as "48.00 s".
                double baseDelay = 60000.0 / reportQueue.a;
                double delay = Math.min(3.6E06, Math.pow(reportQueue.b, reportQueue.a()) * baseDelay);
                String message = "Delay for: " + String.format(Locale.US, "%.2f", Double.valueOf(delay / 1000.0))
                        + " s for report: " + report.b;
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d("FirebaseCrashlytics", message, null);
                }
                try {
                    // An interruption ends the sleep early and is swallowed without restoring the
                    // thread's interrupt flag.
                    Thread.sleep((long) delay);
                } catch (InterruptedException e) {
                }
                return;
            }
            case 16: {
                // Kind 16: the default of true is kept when the future in z fails or the wait is
                // interrupted, so y.c() receives true in those cases along with the id in x.
                boolean needsReschedule = true;
                try {
                    needsReschedule = (Boolean) ((v2.j_2) this.z).get();
                } catch (InterruptedException | ExecutionException e) {
                }
                ((l2.b_2) this.y).c((String) this.x, needsReschedule);
                return;
            }
            case 17: {
                // Kind 17 waits on the future in x first. Any failure there, or from startWork(),
                // completes the result future y exceptionally through j() instead of propagating.
                v2.j_2 future = (v2.j_2) this.y;
                l2.l_2 workerWrapper = (l2.l_2) this.z;
                try {
                    ((o6.b_2) this.x).get();
                    k2.l_2.f().a(l2.l_2.P, "Starting work for " + workerWrapper.A.c);
                    workerWrapper.N = workerWrapper.B.startWork();
                    // N is stored on the wrapper before being chained into the result future, so
                    // the wrapper keeps its own handle to the started work.
                    future.k(workerWrapper.N);
                } catch (Throwable e) {
                    future.j(e);
                }
                return;
            }
            case 18: {
                // Kind 18: x is the description used in logs, y the future holding the work
                // result, and z the wrapper.
                String workDescription = (String) this.x;
                l2.l_2 workerWrapper = (l2.l_2) this.z;
                try {
                    k2.k_2 result = (k2.k_2) ((v2.j_2) this.y).get();
                    // A null result is logged as a failure and leaves D unchanged; only a non-null
                    // result is assigned.
                    if (result == null) {
                        k2.l_2.f().e(l2.l_2.P, workerWrapper.A.c + " returned a null result. Treating it as a failure.");
                    } else {
                        k2.l_2.f().a(l2.l_2.P, String.format("%s returned a %s result.", workerWrapper.A.c, result));
                        workerWrapper.D = result;
                    }
                } catch (CancellationException e) {
                    k2.l_2.f().g(l2.l_2.P, workDescription + " was cancelled", e);
                } catch (InterruptedException | ExecutionException e) {
                    k2.l_2.f().e(l2.l_2.P, workDescription + " failed because it threw an exception/error", e);
                } finally {
                    // b() runs after success, a null result, cancellation or failure alike.
                    workerWrapper.b();
                }
                return;
            }
            case 19: {
                // Kind 19: x is the callable, y the reply callback, and z the handler. An
                // exception from call() is swallowed, leaving the result null, and the callback is
                // posted in either case.
                Object result = null;
                try {
                    result = ((m0.c_2) this.x).call();
                } catch (Exception e) {
                }
                m0.d_2 replyCallback = (m0.d_2) this.y;
                ((Handler) this.z).post(new k5.p_2(replyCallback, 2, result));
                return;
            }
            case 20: {
                // Kind 20: x is the intent, y the context, and z the broadcast's pending result.
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.z;
                Context context = (Context) this.y;
                Intent intent = (Intent) this.x;
                try {
                    // Each missing extra defaults to false, so an intent without extras passes
                    // false for all four proxies.
                    boolean batteryNotLowEnabled = intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
                    boolean batteryChargingEnabled = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
                    boolean storageNotLowEnabled = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
                    boolean networkStateEnabled = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);
                    k2.l_2.f().a(ConstraintProxyUpdateReceiver.a, "Updating proxies: BatteryNotLowProxy enabled (" + batteryNotLowEnabled + "), BatteryChargingProxy enabled (" + batteryChargingEnabled + "), StorageNotLowProxy (" + storageNotLowEnabled + "), NetworkStateProxy enabled (" + networkStateEnabled + ")");
                    u2.g_2.a(context, ConstraintProxy.BatteryNotLowProxy.class, batteryNotLowEnabled);
                    u2.g_2.a(context, ConstraintProxy.BatteryChargingProxy.class, batteryChargingEnabled);
                    u2.g_2.a(context, ConstraintProxy.StorageNotLowProxy.class, storageNotLowEnabled);
                    u2.g_2.a(context, ConstraintProxy.NetworkStateProxy.class, networkStateEnabled);
                    return;
                } finally {
                    // Runs even when a toggle throws, so the broadcast's pending result is always
                    // finished.
                    pendingResult.finish();
                }
            }
            case 21: {
                // Kind 21: x is the handler, y the message it receives, and z the utility object.
                Message message = (Message) this.y;
                Handler handler = (Handler) this.x;
                Log.d("MAGVIEWM", "Start of getLastThumbName() Thread");
                try {
                    File file = new File(MagUtils.cozyMagDirPath);
                    // If the directory is missing or has no entries, the message is sent with
                    // whatever obj the caller already set.
                    if (!file.exists()) {
                        handler.sendMessage(message);
                        return;
                    }
                    String[] list = file.list();
                    if (list == null || list.length < 1) {
                        handler.sendMessage(message);
                        return;
                    }
                    ((MagUtils) this.z).getClass();
                    // Sorted with comparator b0.f_2(7); only the first name after sorting is used.
                    Arrays.sort(list, new b0.f_2(7));
                    // A first name that starts with "." is reported as a null obj rather than
                    // returned.
                    if (list[0].startsWith(".")) {
                        message.obj = null;
                        handler.sendMessage(message);
                        return;
                    }
                    message.obj = list[0];
                    handler.sendMessage(message);
                    return;
                } catch (Exception e) {
                    message.obj = null;
                    handler.sendMessage(message);
                    return;
                }
            }
            case 22: {
                // Kind 22: z is the activity, x the save path, and y a message handed to a UI
                // runnable.
                CozyMag cozyMag = (CozyMag) this.z;
                CozyMag mainActivity = cozyMag.mainActivity;
                Bitmap bitmap = cozyMag.captureBitmap;
                String path = (String) this.x;
                int imageMode = HImageUtils.imageMode;
                // The save runs on its own thread. The two UI runnables queued right after it do
                // not wait for the save to finish.
                new ImageSaveThread(mainActivity, bitmap, path).start();
                String message = (String) this.y;
                cozyMag.runOnUiThread(new c7.m_2(this, 9, message));
                cozyMag.runOnUiThread(new androidx.activity.AppTask(18, this));
                return;
            }
            case 23:
                // Kind 23 from the view constructor: applies the bounds in y to the view in x
                // before starting the animator in z.
                p0.c1_2.h((View) this.x, (b5.i_2) this.y);
                ((ValueAnimator) this.z).start();
                return;
            case 24: {
                // Kind 24 looks up the spec for the id in x through the database in y.
                t2.i_2 workSpec = ((WorkDatabase) this.y).n().j((String) this.x);
                // Only a non-null spec whose b() is true is tracked; any other result is ignored.
                if (workSpec != null && workSpec.b()) {
                    // The map B, the list C and the D.c() notification are updated together under
                    // the tracker's y lock, so D receives the list with the new spec already
                    // added.
                    synchronized (((s2.b_2) this.z).y) {
                        ((s2.b_2) this.z).B.put((String) this.x, workSpec);
                        ((s2.b_2) this.z).C.add(workSpec);
                        s2.b_2 tracker = (s2.b_2) this.z;
                        tracker.D.c(tracker.C);
                    }
                }
                return;
            }
            // Kind 25 forwards the id in x and the value in z to h.h() on the object in y.
            case 25:
                ((l2.k_2) this.y).h.h((String) this.x, (b5.e) this.z);
                return;
            default: {
                // Default: y is the owner, x the event name and z the parameters. Dispatch is
                // skipped when the owner's z listener is null.
                com.google.android.gms.internal.ads.h0_2 owner = (com.google.android.gms.internal.ads.h0_2) this.y;
                String eventName = (String) this.x;
                HashMap params = (HashMap) this.z;
                lp listener = (qy) owner.z;
                if (listener != null) {
                    listener.a(eventName, params);
                }
                return;
            }
        }
    }

    /**
     * Stores the slots in parameter order: first to x, second to y, third to z.
     */
    public u_2(Object first, Object second, Object third, int kind) {
        this.w = kind;
        this.x = first;
        this.y = second;
        this.z = third;
    }

    // Same as the four-argument form, but takes the third value first.
    public u_2(Object third, Object first, Object second, int kind, boolean reordered) {
        this.w = kind;
        this.x = first;
        this.y = second;
        this.z = third;
    }

    /**
     * Parameters map out of order, (third, second, first) to z, y, x. Java chooses among these
     * Object/String overloads by the static types of the arguments, so moving a String argument
     * can select a different slot mapping.
     */
    public u_2(Object third, Object second, String first, int kind) {
        this.w = kind;
        this.y = second;
        this.x = first;
        this.z = third;
    }

    /**
     * Maps (second, first, third) to y, x, z; first must be statically a String to select this
     * form.
     */
    public u_2(Object second, String first, Object third, int kind) {
        this.w = kind;
        this.y = second;
        this.x = first;
        this.z = third;
    }

    /**
     * Fixes the kind at 10. A null owner is rejected here with a NullPointerException instead of
     * failing later inside run().
     */
    public u_2(h5.c3_2 owner, AtomicReference reference, zzr appInfo) {
        this.w = 10;
        this.x = reference;
        this.y = appInfo;
        Objects.requireNonNull(owner);
        this.z = owner;
    }

    /**
     * Fixes the kind at 23, storing the view in x, the bounds in y and the animator in z for that
     * branch.
     */
    public u_2(View view, p0.g1_2 animation, b5.i_2 bounds, ValueAnimator valueAnimator) {
        this.w = 23;
        this.x = view;
        this.y = bounds;
        this.z = valueAnimator;
    }
}
