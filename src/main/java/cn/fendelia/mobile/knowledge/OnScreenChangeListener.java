/*
 * Callback interface that ScrollLayout calls with the newly shown screen index.
 */
package cn.fendelia.mobile.knowledge;

/** Told by ScrollLayout when the shown screen changes. */
public interface OnScreenChangeListener {

	public void onScreenChange(int screenNumber);
}
