/*
 * One UI-thread step of the character reveal. It sets the partial text. Once the shown text
 * matches a fixed string, it appends result lines and then sends a message to the screen's
 * uiHandler: message 1 (next server) for mode 1, or message 2 (leave for the main screen) for mode
 * 2.
 */
package mtk.tunnel.vpn.ph.view;

import unnamed.StringDecoder;

/**
 * Shows the first charIndex+1 characters of the task text, using the screen's index as it stood
 * when this step was made.
 */
class AnimationStep implements Runnable {
    final AnimationTask task;
    final int index;

    AnimationStep(AnimationTask task) {
        this.task = task;
        // Read on the animation thread when the step is made, so a step made at charIndex 2 still
        // shows three characters even if the loop has moved on before it runs.
        this.index = check_ping.getCharIndex(task.outer);
    }

    @Override
    public void run() {
        check_ping.getAnimeText(task.outer).setText(task.text.substring(0, index + 1));

        if (task.mode == 1 && check_ping.getAnimeText(task.outer).getText().toString().equals(StringDecoder.decode(-47235476362142L))) {
            check_ping.appendResultTo(task.outer, StringDecoder.decode(-47428749890462L));
            task.outer.uiHandler.sendEmptyMessage(1);
        }

        if (task.mode == 2 && check_ping.getAnimeText(task.outer).getText().toString().equals(StringDecoder.decode(-47493174399902L))) {
            check_ping.appendResultTo(task.outer, StringDecoder.decode(-47549008974750L));
            check_ping.appendResultTo(task.outer, StringDecoder.decode(-47604843549598L));
            task.outer.uiHandler.sendEmptyMessage(2);
        }
    }
}
