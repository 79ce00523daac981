/*
 * One holder class whose Object field target is cast, method by method, to the type that method
 * needs. An instance therefore serves only the methods that match what it was built with, and the
 * other methods throw ClassCastException. Depending on target, it measures view edges with
 * decoration and margins, sends TelemetryData through a Binder Parcel, builds or fills a
 * ContentInfo.Builder, encodes an object to a String, or applies window insets to CozyMag's
 * content margins. It can also adjust RecyclerView children and cached holders after adds, removes
 * and moves.
 */
package app.callbacks;

import android.content.ClipData;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.internal.ads.lt1;
import com.selsara.CozyMag.CozyMag;

import i8.x0;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import p0.r1_2;
import p0.t1_2;

import w1.u0_2;

public final class ViewBridge implements p0.o_2, p0.c_2, r5.b_2, r4.h, u0_2, r9.c_2, y0.d_2 {
	public Object target;

	/**
	 * Subtracts b.top and the top margin from the view's top; m does the mirror image at the
	 * bottom by adding.
	 */
	public final int a(View view) {
		w1.d0_2 layoutParams = (w1.d0_2) view.getLayoutParams();
		return view.getTop() - ((w1.d0_2) view.getLayoutParams()).b.top
				- layoutParams.topMargin;
	}

	@Override
	public final void accept(Object obj, Object obj2) {
		try {
			u4.c_2 client = (u4.c_2) obj;
			k5.i_2 taskSource = (k5.i_2) obj2;
			u4.a_2 service = (u4.a_2) client.t();
			TelemetryData telemetryData = (TelemetryData) this.target;
			// The Parcel holds the interface token, then 1 followed by the data, or 0 when target
			// is null. The call uses flag 1 (one-way) and passes no reply parcel.
			Parcel parcel = Parcel.obtain();
			parcel.writeInterfaceToken(service.y);
			int i = c5.b_2.a;
			if (telemetryData == null) {
				parcel.writeInt(0);
			} else {
				parcel.writeInt(1);
				telemetryData.writeToParcel(parcel, 0);
			}
			try {
				service.x.transact(1, parcel, null, 1);
			} finally {
				// Recycling in finally returns the Parcel even when transact throws.
				parcel.recycle();
			}
			// Reached only when transact did not throw.
			taskSource.a(null);
		} catch (Throwable th) {
			// Checked exceptions such as RemoteException leave through rethrow without a throws
			// clause.
			throw rethrow(th);
		}
	}

	@Override
	public final int b() {
		return ((w1.c0_2) target).G();
	}

	@Override
	public final p0.f_2 build() {
		return new p0.f_2(new j2.i_2(((ContentInfo.Builder) target).build()));
	}

	@Override
	public final Object c(y0.c_2 completer) {
		return ((f9.l_2) target).g(completer);
	}

	@Override
	public final Object d(r9.d_2 collector, y8.c_2 continuation) {
		Object result = ((b5.i_2) target).d(new x0(1, collector), continuation);
		// COROUTINE_SUSPENDED is passed through unchanged, and any other result is replaced by
		// u8.k_2.a.
		return result == x8.a_2.COROUTINE_SUSPENDED ? result : u8.k_2.a;
	}

	@Override
	public final void e(Uri uri) {
		lt1.w((ContentInfo.Builder) target, uri);
	}

	@Override
	public final void f(int i) {
		lt1.v((ContentInfo.Builder) target, i);
	}

	public final void applyUpdate(w1.a_2 op) {
		RecyclerView recyclerView = (RecyclerView) this.target;
		int i = op.a;
		// Dispatches on op.a: 1, 2, 4 and 8 each call a different method of H with op.b and op.c,
		// and any other value does nothing.
		if (i != 1) {
			if (i != 2) {
				if (i != 4) {
					if (i != 8) {
						return;
					}
					recyclerView.H.Z(op.b, op.c);
					return;
				}
				recyclerView.H.b0(op.b, op.c);
				return;
			}
			recyclerView.H.a0(op.b, op.c);
			return;
		}
		recyclerView.H.X(op.b, op.c);
	}

	/**
	 * Returns the first matching holder whose view is not in A.d. If every match is in that list,
	 * or nothing matches, it returns null.
	 */
	public final w1.o0_2 findViewHolderAt(int i) {
		RecyclerView recyclerView = (RecyclerView) this.target;
		int childCount = recyclerView.A.o();
		w1.o0_2 found = null;
		for (int i3 = 0; i3 < childCount; i3++) {
			w1.o0_2 holder = RecyclerView.I(recyclerView.A.n(i3));
			if (holder != null && !holder.h() && holder.c == i) {
				found = holder;
				// A visible holder wins over a hidden one
				if (!((ArrayList) recyclerView.A.d)
						.contains(holder.a)) {
					break;
				}
			}
		}
		if (found != null && !((ArrayList) recyclerView.A.d).contains(found.a)) {
			return found;
		}
		return null;
	}

	/**
	 * Holders whose c lies in the half-open range from childViewHolder to childViewHolder + i2 are
	 * flagged. For example, 3 and 2 cover 3 and 4 only.
	 */
	public final void offsetForAdd(int childViewHolder, int i2) {
		RecyclerView recyclerView = (RecyclerView) this.target;
		int childCount = recyclerView.A.o();
		int i3 = childViewHolder + i2;
		for (int i4 = 0; i4 < childCount; i4++) {
			View child = recyclerView.A.n(i4);
			w1.o0_2 holder = RecyclerView.I(child);
			if (holder != null && !holder.o()) {
				int i5 = holder.c;
				if (i5 >= childViewHolder && i5 < i3) {
					holder.a(2);
					// On-screen holders in the range also get flag 1024 and have c set on their
					// layout params; cached ones below get only flag 2.
					holder.a(1024);
					((w1.d0_2) child.getLayoutParams()).c = true;
				}
			}
		}
		com.google.android.gms.internal.consent_sdk.a0_2 recycler = recyclerView.x;

		ArrayList arrayList = (ArrayList) recycler.f;

		// Walks backwards, so removing index i6 does not shift entries that are still to be
		// visited.
		for (int i6 = arrayList.size() - 1; i6 >= 0; i6--) {
			w1.o0_2 cached = (w1.o0_2) arrayList.get(i6);

			if (cached != null) {
				int i7 = cached.c;
				if (i7 >= childViewHolder && i7 < i3) {
					cached.a(2);
					recycler.f(i6);
				}
			}
		}
		recyclerView.D0 = true;
	}

	/**
	 * Unlike offsetForAdd, there is no upper bound: every holder at or past childViewHolder, on
	 * screen or cached, gets l(i2, false).
	 */
	public final void offsetForRemove(int childViewHolder, int i2) {
		RecyclerView recyclerView = (RecyclerView) this.target;
		int childCount = recyclerView.A.o();

		for (int i3 = 0; i3 < childCount; i3++) {
			w1.o0_2 holder = RecyclerView.I(recyclerView.A.n(i3));

			if (holder != null && !holder.o() && holder.c >= childViewHolder) {
				holder.l(i2, false);
				recyclerView.z0.f = true;
			}
		}

		com.google.android.gms.internal.consent_sdk.a0_2 recycler = recyclerView.x;
		ArrayList arrayList = (ArrayList) recycler.f;
		int i5 = arrayList.size();

		for (int i6 = 0; i6 < i5; i6++) {
			w1.o0_2 cached = (w1.o0_2) arrayList.get(i6);

			if (cached != null && cached.c >= childViewHolder) {
				cached.l(i2, false);
			}
		}

		// Requests layout after both lists are updated, so the next layout pass sees the new
		// values.
		recyclerView.requestLayout();
		recyclerView.C0 = true;
	}

	/**
	 * The holder at from gets to - from and every other holder in the closed range gets one step
	 * the other way. For example, 2 to 5 gives 2 the value 3 and 3 to 5 the value -1, while 5 to 2
	 * gives 5 the value -3 and 2 to 4 the value 1.
	 */
	public final void moveItem(int from, int to) {
		RecyclerView recyclerView = (RecyclerView) this.target;
		int childCount = recyclerView.A.o();
		int cacheStep = -1;
		int start;
		int end;
		int step;
		if (from < to) {
			start = from;
			end = to;
			step = -1;
		} else {
			end = from;
			start = to;
			step = 1;
		}
		for (int i10 = 0; i10 < childCount; i10++) {
			w1.o0_2 holder = RecyclerView.I(recyclerView.A.n(i10));
			if (holder != null) {
				int i11 = holder.c;
				if (i11 >= start && i11 <= end) {
					if (i11 == from) {
						holder.l(to - from, false);
					} else {
						holder.l(step, false);
					}
					recyclerView.z0.f = true;
				}
			}
		}
		ArrayList arrayList = (ArrayList) recyclerView.x.f;
		int cacheStart;
		int cacheEnd;
		if (from < to) {
			cacheStart = from;
			cacheEnd = to;
		} else {
			cacheEnd = from;
			cacheStart = to;
			// cacheStep starts at -1 and becomes 1 only when from is not below to, so it always
			// equals step.
			cacheStep = 1;
		}
		int size = arrayList.size();
		for (int i12 = 0; i12 < size; i12++) {
			w1.o0_2 cached = (w1.o0_2) arrayList.get(i12);
			if (cached != null) {
				int i13 = cached.c;
				if (i13 >= cacheStart && i13 <= cacheEnd) {
					if (i13 == from) {
						cached.l(to - from, false);
					} else {
						cached.l(cacheStep, false);
					}
				}
			}
		}
		recyclerView.requestLayout();
		recyclerView.C0 = true;
	}

	@Override
	public final void setExtras(Bundle bundle) {
		lt1.x((ContentInfo.Builder) this.target, bundle);
	}

	/**
	 * Builds an s7.e from the four config fields of target, encodes obj, and returns the text
	 * written. An IOException returns whatever was written so far, which may be empty.
	 */
	public final String h(Object obj) {
		StringWriter stringWriter = new StringWriter();
		try {
			s7.d_2 config = (s7.d_2) this.target;
			s7.e encoder = new s7.e(stringWriter, config.a, config.b, config.c, config.d);
			encoder.h(obj);
			encoder.j();
			encoder.b.flush();
		} catch (IOException unused) {
		}
		return stringWriter.toString();
	}

	@Override
	public final int i() {
		w1.c0_2 layoutManager = (w1.c0_2) this.target;
		return layoutManager.o - layoutManager.D();
	}

	@Override
	public final t1_2 j(View view, t1_2 insets) {
		r1_2 impl = insets.a;
		// Reads the WindowInsets type masks for navigation bars (2), status bars (1) and display
		// cutout (128).
		h0.c_2 navigationInsets = impl.f(2);
		h0.c_2 statusInsets = impl.f(1);
		h0.c_2 cutoutInsets = impl.f(128);
		// The larger of the status and cutout values becomes the top offset; for example, 24 and
		// 32 give 32.
		int max = Math.max(statusInsets.b, cutoutInsets.b);
		MagUtils.navBarHeight = navigationInsets.d;
		MagUtils.popupOffsetY = max;
		Log.d("ACMEM-M", "Status Bar Height = " + statusInsets.b + ", Display Cut Out Height = " + cutoutInsets.b);
		CozyMag cozyMag = (CozyMag) this.target;
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) cozyMag.contentLayout.getLayoutParams();
		marginLayoutParams.topMargin = MagUtils.popupOffsetY;
		// With keepScreenOn set the bottom margin is 0, otherwise it is the navigation bar height.
		marginLayoutParams.bottomMargin = MagUtils.keepScreenOn ? 0 : MagUtils.navBarHeight;
		cozyMag.contentLayout.setLayoutParams(marginLayoutParams);
		// The same insets are returned, so nothing is consumed here.
		return insets;
	}

	@Override
	public final View l(int i) {
		return ((w1.c0_2) this.target).u(i);
	}

	@Override
	public final int m(View view) {
		w1.d0_2 layoutParams = (w1.d0_2) view.getLayoutParams();
		return view.getBottom() + ((w1.d0_2) view.getLayoutParams()).b.bottom + layoutParams.bottomMargin;
	}

	public ViewBridge() {
	}

	public ViewBridge(View view) {
		// On SDK 30 and later the view is wrapped in p0.w_2, and on earlier versions in a7.c_2.
		if (Build.VERSION.SDK_INT >= 30) {
			p0.w_2 controller = new p0.w_2(27, view);
			controller.y = view;
			this.target = controller;
		} else {
			this.target = new a7.c_2(27, view);
		}
	}

	public ViewBridge(ClipData clipData, int i) {
		// The ContentInfo methods later cast this target to ContentInfo.Builder.
		this.target = lt1.m(clipData, i);
	}

	public ViewBridge(Object obj) {
		this.target = obj;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
		throw (T) th;
	}
}
