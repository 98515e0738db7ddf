// Stand-in for the fingerprint library's callback types (device).
package com.g.a.a.a.b;

public final class a_2 {

	private a_2() {
	}

	/** Exception listener. */
	public interface a_3 {
		void a(Throwable throwable);
	}

	/** Identify callback: a() matched, b() error, c() not matched (retry), d() unavailable. */
	public interface b_2 {
		void a();

		void b();

		void c();

		void d();
	}
}
