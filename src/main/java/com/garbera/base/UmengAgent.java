/*
 * A pair of hooks that each base class calls from its onResume and onPause to report analytics.
 */
package com.garbera.base;

public interface UmengAgent {
	void umengAgentResume();
	void umengAgentPause();
}
