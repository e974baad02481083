/*
 * Drives a record, play and send panel for voice messages: one button records or sends, another
 * plays or pauses, a third deletes the clip, and a seek bar with two time labels shows progress.
 * Clicks go through onClick, which picks an action from the button and the current State; each
 * action ends in setState, which swaps icons, enables controls only while a clip file exists,
 * refreshes the seek bar and stores the new state. The recorder and player report back through
 * progress and finish callbacks that update currentTimeMs. The file path, position and state
 * survive recreation through the saved-instance bundle, and a finished clip is handed to the
 * parent's AudioMessageSender.
 */
package com.ixsafen.messages.chat.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixsafen.R;
import com.ixsafen.constants.GeneralConstants;
import com.ixsafen.util.DateUtils;
import com.ixsafen.util.FragmentUtils;
import com.ixsafen.util.IOUtils;
import com.ixsafen.util.audio.AudioPlayer;
import com.ixsafen.util.audio.AudioRecorder;
import com.ixsafen.util.audio.AudioUtils;

import java.io.File;

public class AudioRecorderFragment extends Fragment implements View.OnClickListener, AudioRecorder.ProgressListener, AudioPlayer.ProgressListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Saved by ordinal in onSaveInstanceState and read back with values()[ordinal], so reordering
     * these constants would restore the wrong state from a bundle saved before the change.
     */
    public static enum State {
        Idle, Recording, Playing, Paused
    }

    AudioMessageSender audioMessageSender;
    protected GeneralConstants.SendingMode currentSendingMode;

    protected AudioRecorder audioRecorder;
    protected AudioPlayer audioPlayer;

    ImageButton playPause, recordSend, remove;
    TextView elapsedTime, totalTime, actionDesc;
    SeekBar seekBar;

    /**
     * Path of the recorded clip; null or empty means there is nothing to play, send or remove, and
     * setState uses it to decide which controls are enabled.
     */
    protected String currentAudioFilePath;

    private State _currentState = State.Idle;

    /**
     * Position and seek bar maximum, both in milliseconds; while recording, or with no clip,
     * totalTimeMs is AudioRecorder.MAX_RECORDING_DURATION.
     */
    int currentTimeMs;
    int totalTimeMs;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Host that receives the finished clip's path in sendMessage.
        audioMessageSender = FragmentUtils.getParent(this, AudioMessageSender.class, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback or stops an active recording, then drops both the recorder and player
        // references whenever the fragment leaves the foreground.
        stopEverything();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sending_audio_recorder_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        playPause = (ImageButton)view.findViewById(R.id.audio_play_pause);
        playPause.setOnClickListener(this);

        recordSend = (ImageButton)view.findViewById(R.id.audio_record_send);
        recordSend.setOnClickListener(this);

        remove = (ImageButton)view.findViewById(R.id.audio_remove);
        remove.setOnClickListener(this);

        seekBar = (SeekBar)view.findViewById(R.id.audio_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);

        elapsedTime = (TextView)view.findViewById(R.id.audio_time_elapsed);
        totalTime = (TextView)view.findViewById(R.id.audio_time_total);

        actionDesc = (TextView)view.findViewById(R.id.audio_action_decs);

        // Every view is bound before this first setState, which touches all the buttons, the seek
        // bar and the labels.
        setState(State.Idle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so setState below can reach the views. The total length is
        // measured from the file again rather than saved, and a missing currentTime key leaves the
        // position at 0. For example, a bundle whose currentState is 3 restores Paused.
        if (savedInstanceState != null) {
            // get from bundle
            if (savedInstanceState.containsKey("currentFilePath")) {
                currentAudioFilePath = savedInstanceState.getString("currentFilePath");
                totalTimeMs = AudioUtils.getDurationForFile(currentAudioFilePath);
            }
            if (savedInstanceState.containsKey("currentTime")) {
                currentTimeMs = savedInstanceState.getInt("currentTime");
            }
            if (savedInstanceState.containsKey("currentState")) {
                State st = State.values()[savedInstanceState.getInt("currentState")];
                setState(st);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (_currentState != null) {
            outState.putInt("currentState", _currentState.ordinal());
        }
        if (!TextUtils.isEmpty(currentAudioFilePath)) {
            outState.putString("currentFilePath", currentAudioFilePath);
        }
        // A zero position is not written; on restore the field then keeps its default of 0.
        if (currentTimeMs > 0) {
            outState.putInt("currentTime", currentTimeMs);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In Recording the play button has no case, so a click does nothing; Idle and Paused
            // both start from currentTimeMs.
            case R.id.audio_play_pause:
                switch (_currentState) {
                    case Idle:
                        startPlaying();
                        break;
                    case Playing:
                        pausePlayback();
                        break;
                    case Paused:
                        startPlaying();
                        break;
                }
                break;
            case R.id.audio_record_send:
                switch (_currentState) {
                    // Idle with a clip sends it, Idle without one starts recording, Recording
                    // stops it, and Playing or Paused send what was recorded.
                    case Idle:
                        // send audio file if there is one
                        if (!TextUtils.isEmpty(currentAudioFilePath)) {
                            sendMessage();
                        } else {
                            // start recording
                            startRecording();
                        }
                        break;
                    case Playing:
                    case Paused:
                        sendMessage();
                        break;
                    case Recording:
                        stopRecording();
                        break;
                }
                break;
            case R.id.audio_remove:
                removeCurrentAudioFile();
                break;
        }
    }

    public void setState(State newState) {
        // Read before the switch, so icons follow whether a clip exists when the call starts;
        // startRecording clears the path first, so Recording sees no content and keeps the
        // microphone_recording icon set below.
        boolean haveContent = !TextUtils.isEmpty(currentAudioFilePath);
        // set state
        switch (newState) {
            case Idle:
                playPause.setBackgroundResource(R.drawable.play_button);
                break;
            case Playing:
                playPause.setBackgroundResource(R.drawable.pause_button);
                if (audioPlayer != null) {
                    // Entering Playing copies the player's length and position so the seek bar
                    // range matches the clip.
                    totalTimeMs = audioPlayer.getTotalAudioLength();
                    currentTimeMs = audioPlayer.getCurrentPosition();
                }
                break;
            case Paused:
                playPause.setBackgroundResource(R.drawable.play_button);
                break;
            case Recording:
                recordSend.setBackgroundResource(R.drawable.microphone_recording);
                totalTimeMs = AudioRecorder.MAX_RECORDING_DURATION;
                currentTimeMs = 0;
                break;
        }

        // common - update progress values
        setInitialProgressValues();

        // other content
        if (haveContent) {
            actionDesc.setVisibility(View.VISIBLE);
            recordSend.setBackgroundResource(getSendBackgroundResource());
        } else {
            actionDesc.setVisibility(View.INVISIBLE);
            // Without this check the plain microphone icon would overwrite the recording icon set
            // in the switch.
            if (newState != State.Recording) {
                recordSend.setBackgroundResource(R.drawable.microphone);
            }
        }

        // update buttons state
        playPause.setEnabled(haveContent);
        remove.setEnabled(haveContent);
        seekBar.setEnabled(haveContent);

        // Stored last, so _currentState still holds the old state while the views are updated
        // above.
        _currentState = newState;
    }

    public void setCurrentSendingMode(GeneralConstants.SendingMode mode) {
        currentSendingMode = mode;
        // The icon is left alone while recording so the recording indicator stays, and with no
        // clip the microphone icon stays.
        if (!TextUtils.isEmpty(currentAudioFilePath) && _currentState != State.Recording) {
            recordSend.setBackgroundResource(getSendBackgroundResource());
        }
    }

    public int getSendBackgroundResource() {
        // The voicemail icon is used for a null mode and for any mode other than EMAIL or SMS.
        int res = R.drawable.send_voice_vmail;
        if (currentSendingMode != null) {
            switch (currentSendingMode) {
                case EMAIL:
                    res = R.drawable.send_voice_email;
                    break;
                case SMS:
                    res = R.drawable.send_voice_sms;
                    break;
            }
        }
        return res;
    }

    protected void startRecording() {
        // delete the file if there is one
        if (!TextUtils.isEmpty(currentAudioFilePath)) {
            IOUtils.deleteFile(new File(currentAudioFilePath));
            currentAudioFilePath = null;
        }

        // prepare the state
        setState(State.Recording);

        // create recorder and start recording
        if (audioRecorder == null) {
            audioRecorder = AudioRecorder.getInstance(this);
        }

        // setState runs before the recorder starts, so the view shows recording during start-up; a
        // false return undoes both.
        if (!audioRecorder.startRecording()) {
            // The microphone did not start: the recorder is released and the screen goes back to
            // idle.
            audioRecorder.stopRecording();
            audioRecorder = null;
            setState(State.Idle);
        }
    }

    protected void stopRecording() {
        if (audioRecorder != null) {
            // set the audio file path field
            currentAudioFilePath = audioRecorder.getCurrentFilePath();

            audioRecorder.stopRecording();

            // prepare the state
            currentTimeMs = 0;
            totalTimeMs = AudioUtils.getDurationForFile(currentAudioFilePath);
            setState(State.Idle);
        }
    }

    protected void startPlaying() {
        if (!TextUtils.isEmpty(currentAudioFilePath)) {
            // audio recorded so far - start/continue playing
            File f = new File(currentAudioFilePath);
            if (f.exists()) {
                // init audioplayer; a player left from an earlier recording is replaced
                if (audioPlayer == null || !currentAudioFilePath.equals(audioPlayer.getCurrentlyPlayingFile())) {
                    audioPlayer = AudioPlayer.getInstance(currentAudioFilePath, this);
                }
                // Seeking before start resumes from a pause, or from a position that was restored
                // or dragged on the seek bar.
                audioPlayer.seekToPosition(currentTimeMs);

                // prepare the state
                setState(State.Playing);

                // start playback
                audioPlayer.startPlaying();
            }
        }
    }

    protected void pausePlayback() {
        // Only a player that reports Playing is paused; the position is read after pausing so a
        // later startPlaying resumes there.
        if (audioPlayer != null && audioPlayer.getCurrentState() == AudioPlayer.State.Playing) {
            audioPlayer.pause();
            currentTimeMs = audioPlayer.getCurrentPosition();

            setState(State.Paused);
        }
    }

    /**
     * Stops playback first, then passes the path to the host and clears it, so a later remove or
     * record does not delete the sent file; the panel returns to an empty Idle with the full
     * recording range.
     */
    protected void sendMessage() {
        // stop everything
        stopEverything();

        // send message
        audioMessageSender.onAudioSend(currentAudioFilePath);

        // prepare the state
        currentAudioFilePath = null;
        currentTimeMs = 0;
        totalTimeMs = AudioRecorder.MAX_RECORDING_DURATION;
        setState(State.Idle);
    }

    protected void removeCurrentAudioFile() {
        if (!TextUtils.isEmpty(currentAudioFilePath)) {
            // The player is stopped and dropped only while Playing; the file is then deleted and
            // the fields reset to the same empty values sendMessage uses.
            if (_currentState == State.Playing && audioPlayer != null) {
                audioPlayer.stopPlaying();
                audioPlayer = null;
            }

            // delete the file
            IOUtils.deleteFile(new File(currentAudioFilePath));
            // prepare the state
            currentAudioFilePath = null;
            currentTimeMs = 0;
            totalTimeMs = AudioRecorder.MAX_RECORDING_DURATION;
            audioRecorder = null;

            // update ui
            setInitialProgressValues();
        }

        // Runs even with no clip, so a click on remove always returns the panel to Idle.
        setState(State.Idle);
    }

    public void setInitialProgressValues() {
        // Resets both the bar and the labels from the fields; updateProgress later moves only the
        // elapsed side.
        seekBar.setProgress(currentTimeMs);
        seekBar.setMax(totalTimeMs);
        elapsedTime.setText(DateUtils.milliSecondsToTimer(currentTimeMs));
        totalTime.setText(DateUtils.milliSecondsToTimer(totalTimeMs));
    }

    // common - update progress values
    public void updateProgress(int currentMs) {
        // Shared by the recorder and player progress callbacks; the total they report is not used,
        // and the stored position lets startPlaying resume here.
        currentTimeMs = currentMs;
        elapsedTime.setText(DateUtils.milliSecondsToTimer(currentMs));
        seekBar.setProgress(currentMs);
    }

    public void stopEverything() {
        // Idle and Paused need no stopping; the references are dropped afterwards in every state,
        // so the next record or play gets new instances.
        switch (_currentState) {
            case Playing:
                pausePlayback();
                break;
            case Recording:
                stopRecording();
                break;
        }

        // clear the resources
        audioRecorder = null;
        audioPlayer = null;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek; setProgress from updateProgress also fires this listener
        // with fromUser false and must not seek the player onto its own position.
        if (fromUser) {
            elapsedTime.setText(DateUtils.milliSecondsToTimer(progress));
            if (audioPlayer != null) {
                audioPlayer.seekToPosition(progress);
                currentTimeMs = progress;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    @Override
    public void onProgressUpdate(long sofar, long total) {
        // Recorder progress arrives as long milliseconds and is narrowed to int for the seek bar.
        updateProgress((int)sofar);
    }

    @Override
    public void onStartRecording() {
        // do nothing - we already handle the state change
    }

    @Override
    public void onFinishedRecording() {
        // save file, updated Total time, reset flags
        currentAudioFilePath = audioRecorder.getCurrentFilePath();
        // The path is read from the recorder before the static AudioRecorder.reset() call, and the
        // length is then measured from that file.
        AudioRecorder.reset();
        totalTimeMs = AudioUtils.getDurationForFile(currentAudioFilePath);
        currentTimeMs = 0;

        // switch back to idle state
        setState(State.Idle);
    }

    @Override
    public void onProgressUpdate(int sofar, int total) {
        updateProgress(sofar);
    }

    @Override
    public void onStartPlaying() {
        // don't do anything
    }

    @Override
    public void onFinishedPlaying() {
        // Playback that reaches the end rewinds to 0, so the next play starts from the beginning.
        currentTimeMs = 0;
        setState(State.Idle);
    }

    @Override
    public void onError() {
    }

    /**
     * Implemented by a parent found in onAttach; it receives the path of the clip to send, and the
     * fragment forgets that path right after.
     */
    public static interface AudioMessageSender {
        public void onAudioSend(String filePath);
    }
}
