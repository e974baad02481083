/*
 * Builds a chat input bar that switches between a collapsed text mode and panels for media
 * buttons, emoji, audio recording and an image preview, and turns user input into typed message
 * requests. Parent callbacks are fetched in onAttach, and onViewCreated wires the views and child
 * fragments. Panel visibility is changed only in setState, which also sets icons, records
 * currentState, notifies a listener and opens or closes the soft keyboard. Camera, gallery and map
 * results arrive in onActivityResult under request codes 0 to 3 and end, like text and audio, as a
 * Bundle passed to OnMessageSendListener.
 */
package com.ixsafen.messages.chat.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.ixsafen.R;
import com.ixsafen.constants.GeneralConstants;
import com.ixsafen.database.models.Messages;
import com.ixsafen.helpers.IntentsHelper;
import com.ixsafen.location.MapActivity;
import com.ixsafen.util.FragmentUtils;
import com.ixsafen.util.StorageUtils;
import com.ixsafen.util.VersionUtils;

/**
 * View fragment позволяющий выбирать и посылать свои сообщения.
 */
public class SendingFragment extends Fragment implements View.OnClickListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconGridFragment.OnEmojiconClickedListener, AudioRecorderFragment.AudioMessageSender {

    /**
     * The views below are looked up in onViewCreated; setState and blockPickers dereference them
     * without null checks, so neither may run before the view exists.
     */
    LinearLayout layoutRoot;
    LinearLayout mediaPicker;

    ImageButton mediaTypeExpander;
    ImageButton smileExpander;

    FrameLayout smilePicker;
    FrameLayout audioRecorder;

    ImageButton location;
    ImageButton takePhoto;
    ImageButton gallery;
    ImageButton voice;
    ImageButton send;

    EmojiconEditText messageInput;

    ImagePreviewer imagePreviewer;
    AudioRecorderFragment audioRecorderFragment;

    /**
     * The first two callbacks are fetched with getParent's third argument true and are used
     * without null checks; the other two are fetched with false, and every use checks them for
     * null.
     */
    OnMessageSendListener onMessageSendListener;
    SoftKeyboardController softKeyboardController;
    StateChangeListener stateChangeListener;

    /**
     * Null until the first setState in onViewCreated; persisted across recreation as its ordinal
     * under the key "currentState".
     */
    State currentState;

    /**
     * True only around the initial setState in onViewCreated, so stateChangeListener is not told
     * about the default Collapsed state.
     */
    boolean isInitializing;

    /**
     * May be set before the view exists; onViewCreated forwards it to the audio recorder, and
     * updateSendingModeUI uses it to pick the send button icon.
     */
    GeneralConstants.SendingMode currentSendingMode;

    /*
     * View methods
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Runs before onViewCreated, so these callbacks are in place by the time the views and
        // listeners are wired.
        onMessageSendListener = FragmentUtils.getParent(this, OnMessageSendListener.class, true);
        imagePreviewer = FragmentUtils.getParent(this, ImagePreviewer.class, true);
        softKeyboardController = FragmentUtils.getParent(this, SoftKeyboardController.class, false);
        stateChangeListener = FragmentUtils.getParent(this, StateChangeListener.class, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sending_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        layoutRoot = (LinearLayout)view.findViewById(R.id.layout_root);
        mediaPicker = (LinearLayout)view.findViewById(R.id.media_picker);

        mediaTypeExpander = (ImageButton)view.findViewById(R.id.media_type_expander);
        mediaTypeExpander.setOnClickListener(this);

        smileExpander = (ImageButton)view.findViewById(R.id.smile_expander);
        smileExpander.setOnClickListener(this);

        smilePicker = (FrameLayout) view.findViewById(R.id.smile_picker);
        audioRecorder = (FrameLayout) view.findViewById(R.id.audio_recorder);

        location = (ImageButton)view.findViewById(R.id.location);
        location.setOnClickListener(this);

        takePhoto = (ImageButton)view.findViewById(R.id.take_photo);
        takePhoto.setOnClickListener(this);

        gallery = (ImageButton)view.findViewById(R.id.gallery);
        gallery.setOnClickListener(this);

        voice = (ImageButton)view.findViewById(R.id.voice);
        voice.setOnClickListener(this);

        send = (ImageButton)view.findViewById(R.id.send);
        // Starts disabled; the text watcher enables it once the input holds non-whitespace text,
        // and the ImagePreview state enables it whatever the text.
        send.setEnabled(false);
        send.setOnClickListener(this);

        messageInput = (EmojiconEditText)view.findViewById(R.id.message_input);
        // A finished tap on the input collapses any open panel; returning false lets the EditText
        // still handle the touch itself, placing the cursor and taking focus.
        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setState(State.Collapsed);
                }

                return false;
            }
        });
        messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && softKeyboardController != null) {
                    softKeyboardController.openSoftKeyboard();
                }
            }
        });
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes whitespace-only input count as empty: typing "  " gives hasText
                // false and leaves send disabled.
                boolean hasText = TextUtils.isEmpty(messageInput.getText().toString().trim()) ? false : true;

                // The button is touched only when its enabled flag disagrees with hasText.
                if (send.isEnabled() != hasText) {
                    if (currentState != State.ImagePreview) { // пока открыли превью вручную разруливаем доступность кнопки
                        send.setEnabled(hasText);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Looks up the recorder under the same tag used in the replace transaction below.
        audioRecorderFragment = (AudioRecorderFragment)getChildFragmentManager().findFragmentByTag("audioRecorderFragment");
        if (audioRecorderFragment == null) { // после поворота сохраним предыдущую инстанцию
            audioRecorderFragment = new AudioRecorderFragment();
        }
        // Needed here because setCurrentSendingMode may have run before this fragment instance
        // existed, when its forward to the recorder was skipped.
        audioRecorderFragment.setCurrentSendingMode(currentSendingMode);

        // The emoji picker is created anew on each view creation, while the recorder instance
        // found above is reused; the tags must match the lookup.
        getChildFragmentManager().
                beginTransaction().
                replace(R.id.smile_picker, new EmojiconsFragment(), "emojiconFragment").
                replace(R.id.audio_recorder, audioRecorderFragment, "audioRecorderFragment").
                commit();

        // The initial Collapsed state hides every panel and stops the recorder without notifying
        // stateChangeListener.
        isInitializing = true;
        setState(State.Collapsed);
        isInitializing = false;

        // чтобы корректно установилась иконка sendingMode
        updateSendingModeUI();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Nothing to restore on first creation.
        if (savedInstanceState == null) {
            return;
        }

        if (savedInstanceState.containsKey("currentState")) {
            // The stored int is the ordinal written in onSaveInstanceState, so State.values() maps
            // it back: ImagePreview saved as 4 restores values()[4]. Reordering the enum constants
            // changes this mapping.
            State savedState = State.values()[savedInstanceState.getInt("currentState")];
            setState(savedState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // currentState stays null only if the view was never created, in which case nothing is
        // saved.
        if (currentState != null) {
            outState.putInt("currentState", currentState.ordinal());
        }
    }

    /*
     * Events
     */
    @Override
    public void onClick(View v) {

        // Each expander toggles between its own panel and Collapsed; pressing it while another
        // panel is open switches straight to its panel.
        switch (v.getId()) {

            case R.id.media_type_expander:
            if (currentState == State.MediaExpanded) {
                setState(State.Collapsed);
            } else {
                setState(State.MediaExpanded);
            }
            break;

            case R.id.smile_expander:
            if (currentState == State.SmileExpanded) {
                setState(State.Collapsed);
            } else {
                setState(State.SmileExpanded);
            }
            break;

            case R.id.send:
            if (currentState == State.ImagePreview) { // превью изображения - посылаем
                // The image is sent only if the previewer still holds a URI, but the preview is
                // closed and the state returned to MediaExpanded either way, which unlocks the
                // pickers through blockPickers(false).
                if (imagePreviewer.getImageUri() != null) {
                    sendImage(imagePreviewer.getImageUri());
                }
                imagePreviewer.close(); // сразу закрываем превью
                setState(State.MediaExpanded);
            } else {
                // sendText gets the untrimmed text; clearing the input then fires the text
                // watcher, which disables send again.
                sendText(messageInput.getText().toString());
                messageInput.setText("");
            }
            break;

            case R.id.location:
            takeLocation();
            break;

            case R.id.take_photo:
            takePhoto();
            break;

            case R.id.gallery:
            getImageFromGallery();
            break;

            case R.id.voice:
            if (currentState != State.AudioExpanded) {
                setState(State.AudioExpanded);
            } else {
                setState(State.Collapsed);
            }
            break;
        }
    }

    /**
     * Переводим отправлятку в указнное состояние изменяя соответствующие видимость блоков кнопки и тп
     * @param newState State новое состояние
     */
    public void setState(State newState) {
        // Collapsed, MediaExpanded, SmileExpanded and ImagePreview stop the recorder;
        // AudioExpanded shows it without stopping anything.
        switch (newState) {
            case Collapsed:
            blockPickers(false);

            mediaPicker.setVisibility(View.GONE);
            smilePicker.setVisibility(View.GONE);
            audioRecorder.setVisibility(View.GONE);
            audioRecorderFragment.stopEverything();

            mediaTypeExpander.setBackgroundResource(R.drawable.add_media_button);
            smileExpander.setBackgroundResource(R.drawable.smile_closed);
            break;

            case MediaExpanded:
            blockPickers(false);

            mediaPicker.setVisibility(View.VISIBLE);
            smilePicker.setVisibility(View.GONE);
            audioRecorder.setVisibility(View.GONE);
            audioRecorderFragment.stopEverything();

            mediaTypeExpander.setBackgroundResource(R.drawable.close_media_button);
            smileExpander.setBackgroundResource(R.drawable.smile_closed);
            break;

            case SmileExpanded:
            blockPickers(false);

            mediaPicker.setVisibility(View.GONE);
            smilePicker.setVisibility(View.VISIBLE);
            audioRecorder.setVisibility(View.GONE);
            audioRecorderFragment.stopEverything();

            mediaTypeExpander.setBackgroundResource(R.drawable.add_media_button);
            smileExpander.setBackgroundResource(R.drawable.smile_opened);
            break;

            case AudioExpanded:
            blockPickers(false);

            mediaPicker.setVisibility(View.GONE);
            mediaTypeExpander.setBackgroundResource(R.drawable.add_media_button);
            smileExpander.setBackgroundResource(R.drawable.smile_closed);

            audioRecorder.setVisibility(View.VISIBLE);
            break;

            case ImagePreview:
            // The preview locks the input and every picker except send, keeps the media bar
            // visible and forces send on, so an image can be sent while the text is empty.
            blockPickers(true);

            mediaPicker.setVisibility(View.VISIBLE);
            smilePicker.setVisibility(View.GONE);
            audioRecorder.setVisibility(View.GONE);

            audioRecorderFragment.stopEverything();

            mediaTypeExpander.setBackgroundResource(R.drawable.close_media_button);
            smileExpander.setBackgroundResource(R.drawable.smile_closed);

            send.setEnabled(true);
            break;
        }

        // Recorded after the UI update so the listener and getState see the new state.
        currentState = newState;

        if (stateChangeListener != null && !isInitializing) {
            stateChangeListener.stateChanged(currentState);
        }

        if (softKeyboardController != null) {
            // The keyboard is opened only for Collapsed and closed for every expanded or preview
            // state.
            if (newState != State.Collapsed) {
                softKeyboardController.closeSoftKeyboard();
            } else {
                softKeyboardController.openSoftKeyboard();
            }
        }
    }

    public State getState() {
        return currentState;
    }

    /**
     * Safe to call before the view exists: the recorder forward and the icon update each check for
     * null.
     */
    public void setCurrentSendingMode(GeneralConstants.SendingMode currentSendingMode) {
        this.currentSendingMode = currentSendingMode;

        if (audioRecorderFragment != null) {
            audioRecorderFragment.setCurrentSendingMode(currentSendingMode);
        }

        updateSendingModeUI();
    }

    public void updateSendingModeUI() {
        // send is null before onViewCreated, which calls this again; modes other than the three
        // cases leave the icon unchanged.
        if (currentSendingMode != null && send != null) {
            switch (currentSendingMode) {
                case VMAIL:
                send.setBackgroundResource(R.drawable.send_message_vmail);
                break;

                case EMAIL:
                send.setBackgroundResource(R.drawable.send_message_email);
                break;

                case SMS:
                send.setBackgroundResource(R.drawable.send_message_sms);
                break;
            }
        }
    }

    /**
     * The send button is left alone here; its enabled flag is handled by the text watcher and the
     * ImagePreview case.
     */
    public void blockPickers(boolean block) {
        mediaTypeExpander.setEnabled(!block);
        smileExpander.setEnabled(!block);

        messageInput.setEnabled(!block);

        location.setEnabled(!block);
        takePhoto.setEnabled(!block);
        gallery.setEnabled(!block);
        voice.setEnabled(!block);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored. Codes: 0 camera, 1 gallery through a chooser, 3
        // gallery on KitKat and later, 2 map.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 0:
                case 1:
                case 3:
                Uri selectedImageUri = null;
                boolean showPreview = true;

                if (requestCode == 0) {// сохраняем из камеры
                    // The camera writes to the fixed URI passed in takePhoto, and that image is
                    // sent directly without a preview.
                    selectedImageUri = StorageUtils.TAKEN_PHOTO_URI;
                    showPreview = false;
                }

                // A result that carries a data URI replaces the fixed camera URI. A camera app
                // that returns one therefore determines which image is sent.
                if (data != null && data.getData() != null) { // достали из галереи
                    selectedImageUri = data.getData();
                }

                // Continues only for a non-null URI of a valid file type; anything else is dropped
                // without notice.
                if (!(selectedImageUri == null || !StorageUtils.isValidFileType(selectedImageUri))) {
                    if (showPreview) { // выводим картинку на обозрение
                        imagePreviewer.preview(selectedImageUri);
                    } else { // посылаем картинку
                        sendImage(selectedImageUri);
                    }
                }
                break;


                case 2: // карта
                // Both coordinates default to 0 when the extra is absent.
                double latitude = data.getDoubleExtra("extraLatitude", 0);
                double longitude = data.getDoubleExtra("extraLongitude", 0);

                sendLocation(latitude, longitude);
                break;
            }
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Appends at the end of the text, not at the cursor position.
        messageInput.append(emojicon.getEmoji());
    }

    /**
     * Дёргаем стандартный интент для создания фото
     */
    public void takePhoto() {
        Intent i = IntentsHelper.TakePictureIntent(StorageUtils.TAKEN_PHOTO_URI);
        // Request code 0 routes the result to the camera branch of onActivityResult.
        startActivityForResult(i, 0);
    }

    /**
     * Дёргаем стандартные интенты для выбора изображения из галереи
     */
    public void getImageFromGallery() {
        Intent intent = IntentsHelper.GalleryPickerIntent();

        // On KitKat and later the picker intent is started directly with code 3, otherwise through
        // a chooser with code 1; onActivityResult treats both codes the same, with a preview.
        if (VersionUtils.hasKitKat()) {
            startActivityForResult(intent, 3);
        } else {
            //use chooser
            startActivityForResult(Intent.createChooser(
                    intent,
                    getActivity().getString(R.string.select_picture_my_account)),
                    1
            );
        }
    }

    /**
     * Дёргаем карту локации
     */
    public void takeLocation() {
        Intent intent = new Intent(getActivity(), MapActivity.class);
        // Request code 2 routes the result to the map branch, which reads the latitude and
        // longitude extras.
        startActivityForResult(intent, 2);
    }

    /**
     * Посылка сообщения
     * @param selectedImageUri Uri
     */
    protected void sendImage(Uri selectedImageUri) {
        Bundle args = new Bundle();
        // The key "imageUri" must match what the OnMessageSendListener implementation reads for
        // Image messages.
        args.putParcelable("imageUri", selectedImageUri);

        onMessageSendListener.onMessageSend(Messages.MessageTypes.Image, args);
    }

    protected void sendText(String text) {
        // TextUtils.isEmpty does not trim, so a whitespace-only string passes this check; in text
        // mode the send button is disabled for such input anyway.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        Bundle args = new Bundle();
        args.putString("text", text);

        onMessageSendListener.onMessageSend(Messages.MessageTypes.Text, args);
    }

    protected void sendLocation(double latitude, double longitude) {
        Bundle args = new Bundle();
        // The receiver reads the coordinates by key, so the order they are put in does not matter.
        args.putDouble("longitude", longitude);
        args.putDouble("latitude", latitude);

        onMessageSendListener.onMessageSend(Messages.MessageTypes.Location, args);
    }

    protected void sendAudio(String audioFilePath) {
        if (TextUtils.isEmpty(audioFilePath)) {
            return;
        }

        Bundle args = new Bundle();
        args.putString("audioFilePath", audioFilePath);

        onMessageSendListener.onMessageSend(Messages.MessageTypes.Audio, args);
    }

    @Override
    public void onAudioSend(String audioFilePath) {
        // Empty paths are filtered here and again in sendAudio, so the listener never receives an
        // empty audio path.
        if (!TextUtils.isEmpty(audioFilePath)) {
            sendAudio(audioFilePath);
        }
    }

    public EditText getMessageInput() {
        return messageInput;
    }

    /**
     * Returns the send button view itself; callers take its bounds from it.
     */
    public View getSendHitRect() {
        return send;
    }

    /*
     * Helpers
     */

    /**
     * Enum состояний отправляторы. Рассчитано на то, что управление блоками/кнопками происходт из этого фрагмента, а
     * активность (или другие виджеты) подписываются на исключительно на изменения состояния
     *
     */
    public enum State {
        /**
         * intValue mirrors each constant's position, but saving and restoring use ordinal() rather
         * than this field.
         */
        Collapsed (0),
        MediaExpanded (1),
        SmileExpanded (2),
        AudioExpanded (3),
        ImagePreview (4);

        public int intValue;

        State(int intValue) { this.intValue = intValue; }
    }

    /**
     * Интерфейс позволяющий показывать пользователю тулбар с выбранной картинкой внутри страницы
     */
    public interface ImagePreviewer {
        /**
         * preview is called for gallery picks, getImageUri is read when send is pressed, and close
         * follows each send press in the preview state.
         */
        void preview(Uri imageUri);
        void close();

        Uri getImageUri();
    }

    /**
     * Интерфейс упрощающий контроль клавиатуры
     */
    public interface SoftKeyboardController {
        /**
         * Called on input focus and at the end of every setState, opening for Collapsed and
         * closing for every other state.
         */
        void openSoftKeyboard();
        void closeSoftKeyboard();
    }

    /**
     * Интерфейс для отслеживания изменения состояния аттачера
     */
    public interface StateChangeListener {
        /**
         * Receives the new state after every setState except the one made during view
         * initialization.
         */
        void stateChanged(State newState);
    }

    public interface OnMessageSendListener {
        /**
         * Bundle keys by type: Text uses "text", Image "imageUri", Location "latitude" and
         * "longitude", Audio "audioFilePath".
         */
        void onMessageSend(Messages.MessageTypes messageType, Bundle args);
    }
}
