/*
 * Background loop that drives the character reveal on a check_ping screen by posting one
 * AnimationStep per character to the screen's handler.
 */
package mtk.tunnel.vpn.ph.view;

import unnamed.ConnectionUtil;

class AnimationTask implements Runnable {
    final check_ping outer;
    final String text;
    final int mode;

    AnimationTask(check_ping outer, String text, int mode) {
        this.outer = outer;
        this.text = text;
        this.mode = mode;
    }

    // Reveals the text one more character every 100 ms on the UI thread
    @Override
    public void run() {
        // The screen's shared charIndex serves as the loop counter. A 4-character text posts steps
        // for indexes 0 to 3, about 400 ms in all. An interrupt is logged and the loop goes on.
        for (check_ping.setCharIndex(outer, 0); check_ping.getCharIndex(outer) < text.length(); check_ping.setCharIndex(outer, check_ping.getCharIndex(outer) + 1)) {
            check_ping.getHandler(outer).post(new AnimationStep(this));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                ConnectionUtil.log(e.getMessage());
            }
        }
    }
}
