package app.media;

import app.network.AttributeMap;
import app.network.JsonUtils;
import app.network.MapUtil;
import app.network.MapWriter;
import app.network.NullableBoolean;
import app.network.NullableLong;
import app.network.Sha1Codec;

import java.util.ArrayList;
import java.util.HashMap;

/**
* JSON serialization helpers for media options and data channel types.
*/
class MediaParamCodec {
	/** Creates and returns an empty UserMediaOptions instance. */
	static UserMediaOptions newUserMediaOptions() { return new UserMediaOptions(); }

	/** Creates and returns an empty AudioFormatSpec instance. */
	static AudioFormatSpec newAudioOptions() { return new AudioFormatSpec(); }

	/** Creates and returns an empty DataChannelInfo instance. */
	static DataChannelInfo newRtpSource() { return new DataChannelInfo(""); }

	/** Creates and returns an empty DataChannelMessage instance. */
	static DataChannelMessage newDataChannelInfo() { return new DataChannelMessage(); }

	/** Creates and returns an empty MediaStartRequest instance. */
	static MediaStartRequest newAudioMediaDescription() { return new MediaStartRequest(); }

	/** Creates and returns an empty MediaErrorEvent instance. */
	static MediaErrorEvent newErrorMediaDescription() { return new MediaErrorEvent(); }

	/** Creates and returns an empty MediaEvent instance. */
	static MediaEvent newVideoMediaDescription() { return new MediaEvent(); }

	/** Creates and returns an empty ReliableChannel instance. */
	static ReliableChannel newDataChannel() { return new ReliableChannel(false, "", ""); }

	/** Creates and returns an empty DataMessage instance. */
	static DataMessage newDataMessage() { return new DataMessage(); }

	/** Creates and returns an empty CaptureSettings instance. */
	static CaptureSettings newCaptureOptions() { return new CaptureSettings(); }

	/** Creates and returns an empty RenderConfig instance. */
	static RenderConfig newClockOptions() { return new RenderConfig(); }

	/**
	* Parses and returns a UserMediaOptions object from the supplied JSON string.
	* @param json A UserMediaOptions JSON string.
	*/
	public static UserMediaOptions parseUserMediaOptions(String json) {
		// The factory supplies the empty instance and the setter applies each field; a field that
		// throws is dropped by the setter's catch, so the result can be partly filled.
		return (UserMediaOptions)JsonUtils.parseBean(json, new UserMediaOptionsFactory(), new UserMediaOptionsSetter());
	}

	/**
	* Applies an individual field of the supplied UserMediaOptions object with the supplied
	* serialized value.
	* @param options The UserMediaOptions to be modified.
	* @param name The name of the UserMediaOptions field to be modified.
	* @param value The serialized, JSON representation of the value to be applied to
	*              the specified field of the UserMediaOptions.
	*/
	static void applyUserMediaOption(UserMediaOptions options, String name, String value) {
		// The name must not be null here, unlike in applyAudioOption; a null name throws, and
		// UserMediaOptionsSetter swallows the exception. Keys must stay paired with
		// fillUserMediaOptions, or the field is not restored on a round trip. The deviceNumber
		// branch passes the whole holder, so a JSON null stores an empty value instead of being
		// skipped.
		if(name.equals("deviceNumber"))
			options.setDeviceNumber(JsonUtils.parseBoxedInt(value));
		else if(name.equals("clockRate")) {
			// Only a parsed value overwrites the field; a null or unparsable value leaves the
			// current one in place.
			AttributeMap valueProp = JsonUtils.parseBoxedInt(value);
			if(valueProp.hasValue())
				options.setSampleRate(valueProp.getValue());
		}
		else if(name.equals("channels")) {
			AttributeMap valueProp = JsonUtils.parseBoxedInt(value);
			if(valueProp.hasValue())
				options.setChannels(valueProp.getValue());
		}
		else if(name.equals("video")) {
			// The same rule holds for booleans: with no value, the existing flag is kept.
			NullableBoolean valueProp = JsonUtils.parseBoxedBoolean(value);
			if(valueProp.hasValue())
				options.setVideoEnabled(valueProp.getValue());
		}
		else if(name.equals("videoDeviceNumber"))
			options.setVideoDeviceNumber(JsonUtils.parseBoxedInt(value));
		else if(name.equals("videoWidth")) {
			AttributeMap valueProp = JsonUtils.parseBoxedInt(value);
			if(valueProp.hasValue())
				options.setVideoWidth(valueProp.getValue());
		}
		else if(name.equals("videoHeight")) {
			AttributeMap valueProp = JsonUtils.parseBoxedInt(value);
			if(valueProp.hasValue())
				options.setVideoHeight(valueProp.getValue());
		}
		else if(name.equals("videoFrameRate")) {
			AttributeMap valueProp = JsonUtils.parseBoxedInt(value);
			if(valueProp.hasValue())
				options.setVideoFrameRate(valueProp.getValue());
		}
		else if(name.equals("videoClockRate")) {
			AttributeMap valueProp = JsonUtils.parseBoxedInt(value);
			if(valueProp.hasValue())
				options.setVideoClockRate(valueProp.getValue());
		}
	}

	/**
	* Parses and returns a AudioFormatSpec object from the supplied JSON string.
	* @param json A AudioFormatSpec JSON string.
	*/
	public static AudioFormatSpec parseAudioOptions(String json) {
		return (AudioFormatSpec)JsonUtils.parseBean(json, new AudioOptionsFactory(), new AudioOptionsSetter());
	}

	/**
	* Applies an individual field of the supplied AudioFormatSpec object with the supplied
	* serialized value.
	* @param options The AudioFormatSpec to be modified.
	* @param name The name of the AudioFormatSpec field to be modified.
	* @param value The serialized, JSON representation of the value to be applied to
	*              the specified field of the AudioFormatSpec.
	*/
	static void applyAudioOption(AudioFormatSpec options, String name, String value) {
		// A null name is ignored. An unknown name falls through and changes nothing.
		if(name!=null) {
			// Keys must match those written by fillAudioOptions. A key renamed on one side only is
			// silently ignored on parse.
			if(name.equals("clockRate")) {
				AttributeMap valueProp = JsonUtils.parseBoxedInt(value);
				if(valueProp.hasValue())
					options.setSampleRate(valueProp.getValue());
			}
			else if(name.equals("channels")) {
				AttributeMap valueProp = JsonUtils.parseBoxedInt(value);
				if(valueProp.hasValue())
					options.setChannels(valueProp.getValue());
			}
		}
	}

	/**
	* Applies an individual field of the supplied TrackState object with the supplied
	* serialized value.
	* @param desc The TrackState to be modified.
	* @param name The name of the TrackState field to be modified.
	* @param value The serialized, JSON representation of the value to be applied to
	*              the specified field of the TrackState.
	*/
	static void applyMediaDescription(TrackState desc, String name, String value) {
		// Shared by the MediaStartRequest, MediaErrorEvent and MediaEvent appliers. The name must
		// not be null, and unknown names are ignored.
		if(name.equals("audio")) {
			NullableBoolean valueProp = JsonUtils.parseBoxedBoolean(value);
			if(valueProp.hasValue())
				desc.setAudioEnabled(valueProp.getValue());
		}
		else if(name.equals("video")) {
			NullableBoolean valueProp = JsonUtils.parseBoxedBoolean(value);
			if(valueProp.hasValue())
				desc.setVideoEnabled(valueProp.getValue());
		}
		else if(name.equals("videoWidth")) {
			AttributeMap valueProp = JsonUtils.parseBoxedInt(value);
			if(valueProp.hasValue())
				desc.setVideoWidth(valueProp.getValue());
		}
		else if(name.equals("videoHeight")) {
			AttributeMap valueProp = JsonUtils.parseBoxedInt(value);
			if(valueProp.hasValue())
				desc.setVideoHeight(valueProp.getValue());
		}
		else if(name.equals("videoFrameRate")) {
			AttributeMap valueProp = JsonUtils.parseBoxedInt(value);
			if(valueProp.hasValue())
				desc.setVideoFrameRate(valueProp.getValue());
		}
		else if(name.equals("audioDeviceNumber"))
			desc.setAudioDeviceNumber(JsonUtils.parseBoxedInt(value));
		else if(name.equals("videoDeviceNumber"))
			desc.setVideoDeviceNumber(JsonUtils.parseBoxedInt(value));
	}

	/**
	* Parses and returns a DataChannelInfo object from the supplied JSON string.
	* @param json A DataChannelInfo JSON string.
	*/
	public static DataChannelInfo parseRtpSource(String json) {
		// Also used for the nested "channelInfo" field of DataChannelMessage, whose value is
		// itself a JSON object string.
		return (DataChannelInfo)JsonUtils.parseValue(json, new RtpSourceFactory(), new RtpSourceSetter());
	}

	/**
	* Parses and returns an array of DataChannelInfo objects from the supplied JSON string.
	* @param json A DataChannelInfo[] JSON string.
	*/
	public static DataChannelInfo[] parseRtpSources(String json) {
		// A null list from parseList gives null, not an empty array. An empty list gives a
		// zero-length array.
		ArrayList list = JsonUtils.parseList(json, new RtpSourceArrayFactory(), new RtpSourceArraySetter());
		return list==null ? null : (DataChannelInfo[])list.toArray(new DataChannelInfo[0]);
	}

	/**
	* Applies an individual field of the supplied DataChannelInfo object with the supplied
	* serialized value.
	* @param info The DataChannelInfo to be modified.
	* @param name The name of the DataChannelInfo field to be modified.
	* @param value The serialized, JSON representation of the value to be applied to
	*              the specified field of the DataChannelInfo.
	*/
	static void applyRtpSource(DataChannelInfo info, String name, String value) {
		if(name!=null) {
			if(name.equals("label")) {
				info.setLabel(JsonUtils.unquote(value));
			}
			else if(name.equals("ssrc")) {
				// An ssrc with no parsed value leaves the current ssrc unchanged.
				NullableLong valueProp = JsonUtils.parseBoxedLong(value);
				if(valueProp.hasValue())
					info.setSsrc(valueProp.getValue());
			}
			else if(name.equals("cname"))
				info.setCname(JsonUtils.unquote(value));
		}
	}

	/**
	* Parses and returns a DataChannelMessage object from the supplied JSON string.
	* @param json A DataChannelMessage JSON string.
	*/
	public static DataChannelMessage parseDataChannelInfo(String json) {
		return (DataChannelMessage)JsonUtils.parseValue(json, new DataChannelMessageProvider(), new DataChannelInfoSetter());
	}

	/**
	* Applies an individual field of the supplied DataChannelMessage object with the supplied
	* serialized value.
	* @param channelInfo The DataChannelMessage to be modified.
	* @param name The name of the DataChannelMessage field to be modified.
	* @param value The serialized, JSON representation of the value to be applied to
	*              the specified field of the DataChannelMessage.
	*/
	static void applyDataChannelInfo(DataChannelMessage channelInfo, String name, String value) {
		if(name!=null) {
			// The channelInfo value is a nested JSON object written by encodeRtpSource and parsed
			// back here with parseRtpSource.
			if(name.equals("channelInfo"))
				channelInfo.setInfo(parseRtpSource(value));
			else if(name.equals("data"))
				channelInfo.setMessage(JsonUtils.unquote(value));
		}
	}

	/**
	* Parses and returns a MediaStartRequest object from the supplied JSON string.
	* @param json A MediaStartRequest JSON string.
	*/
	public static MediaStartRequest parseAudioMediaDescription(String json) {
		return (MediaStartRequest)JsonUtils.parseBean(json, new AudioMediaDescriptionFactory(), new AudioMediaDescriptionSetter());
	}

	/**
	* Applies an individual field of the supplied MediaStartRequest object with the supplied
	* serialized value.
	* @param desc The MediaStartRequest to be modified.
	* @param name The name of the MediaStartRequest field to be modified.
	* @param value The serialized, JSON representation of the value to be applied to
	*              the specified field of the MediaStartRequest.
	*/
	static void applyAudioMediaDescription(MediaStartRequest desc, String name, String value) {
		// MediaStartRequest adds no fields of its own, so every key goes to the shared TrackState
		// applier.
		MediaParamCodec.applyMediaDescription((TrackState)desc, name, value);
	}

	/**
	* Parses and returns a MediaErrorEvent object from the supplied JSON string.
	* @param json A MediaErrorEvent JSON string.
	*/
	public static MediaErrorEvent parseErrorMediaDescription(String json) {
		return (MediaErrorEvent)JsonUtils.parseBean(json, new ErrorMediaDescriptionFactory(), new ErrorMediaDescriptionSetter());
	}

	/**
	* Applies an individual field of the supplied MediaErrorEvent object with the supplied
	* serialized value.
	* @param desc The MediaErrorEvent to be modified.
	* @param name The name of the MediaErrorEvent field to be modified.
	* @param value The serialized, JSON representation of the value to be applied to
	*              the specified field of the MediaErrorEvent.
	*/
	static void applyErrorMediaDescription(MediaErrorEvent desc, String name, String value) {
		// exceptionMessage is handled before delegation, so it never reaches
		// applyMediaDescription. Only the message text is restored, wrapped in a plain Exception;
		// the original exception type is not.
		if(name!=null && name.equals("exceptionMessage"))
			desc.setError(new Exception(JsonUtils.unquote(value)));
		else
			MediaParamCodec.applyMediaDescription((TrackState)desc, name, value);
	}

	/**
	* Parses and returns a MediaEvent object from the supplied JSON string.
	* @param json A MediaEvent JSON string.
	*/
	public static MediaEvent parseVideoMediaDescription(String json) {
		return (MediaEvent)JsonUtils.parseBean(json, new VideoMediaDescriptionFactory(), new VideoMediaDescriptionSetter());
	}

	/**
	* Applies an individual field of the supplied MediaEvent object with the supplied
	* serialized value.
	* @param desc The MediaEvent to be modified.
	* @param name The name of the MediaEvent field to be modified.
	* @param value The serialized, JSON representation of the value to be applied to
	*              the specified field of the MediaEvent.
	*/
	static void applyVideoMediaDescription(MediaEvent desc, String name, String value) {
		MediaParamCodec.applyMediaDescription((TrackState)desc, name, value);
	}

	/**
	* Parses and returns a ReliableChannel object from the supplied JSON string.
	* @param json A ReliableChannel JSON string.
	*/
	public static ReliableChannel parseDataChannel(String json) {
		return (ReliableChannel)JsonUtils.parseValue(json, new DataChannelFactory(), new DataChannelSetter());
	}

	/**
	* Parses and returns an array of ReliableChannel objects from the supplied JSON string.
	* @param json A ReliableChannel[] JSON string.
	*/
	public static ReliableChannel[] parseDataChannels(String json) {
		// The same null rule as parseRtpSources applies: a null list gives null, not an empty
		// array.
		ArrayList list = JsonUtils.parseList(json, new DataChannelArrayFactory(), new DataChannelArraySetter());
		return list==null ? null : (ReliableChannel[])list.toArray(new ReliableChannel[0]);
	}

	/**
	* Applies an individual field of the supplied ReliableChannel object with the supplied
	* serialized value.
	* @param dataChannel The ReliableChannel to be modified.
	* @param name The name of the ReliableChannel field to be modified.
	* @param value The serialized, JSON representation of the value to be applied to
	*              the specified field of the ReliableChannel.
	*/
	static void applyDataChannel(ReliableChannel dataChannel, String name, String value) {
		if(name!=null) {
			if(name.equals("label"))
				dataChannel.setLabel(JsonUtils.unquote(value));
			else if(name.equals("subprotocol"))
				dataChannel.setServiceName(JsonUtils.unquote(value));
			else if(name.equals("identifier"))
				dataChannel.setSessionId(JsonUtils.unquote(value));
			else if(name.equals("unordered")) {
				// A missing or unparsable value sets false instead of keeping the current flag,
				// unlike the other boolean fields. fillDataChannel writes isOrdered back under the
				// same key.
				NullableBoolean valueProp = JsonUtils.parseBoxedBoolean(value);
				dataChannel.setOrdered(valueProp.hasValue() ? valueProp.getValueOrFalse() : false);
			}
		}
	}

	/**
	* Parses and returns a DataMessage object from the supplied JSON string.
	* @param json A DataMessage JSON string.
	*/
	public static DataMessage parseDataMessage(String json) {
		return (DataMessage)JsonUtils.parseValue(json, new DataMessageFactory(), new DataMessageSetter());
	}

	/**
	* Applies an individual field of the supplied DataMessage object with the supplied
	* serialized value.
	* @param dataMessage The DataMessage to be modified.
	* @param name The name of the DataMessage field to be modified.
	* @param value The serialized, JSON representation of the value to be applied to
	*              the specified field of the DataMessage.
	*/
	static void applyDataMessage(DataMessage dataMessage, String name, String value) {
		if(name!=null) {
			// channel is a nested JSON object read with parseDataChannel. dataBytes arrives as
			// base64 in a quoted string and must match the encodeBase64 call in fillDataMessage.
			if(name.equals("channel"))
				dataMessage.setChannel(parseDataChannel(value));
			else if(name.equals("dataString"))
				dataMessage.setText(JsonUtils.unquote(value));
			else if(name.equals("dataBytes"))
				dataMessage.setData(Sha1Codec.decodeBase64(JsonUtils.unquote(value)));
		}
	}

	/**
	* Parses and returns a CaptureSettings object from the supplied JSON string.
	* @param json A CaptureSettings JSON string.
	*/
	public static CaptureSettings parseCaptureOptions(String json) {
		return (CaptureSettings)JsonUtils.parseBean(json, new CaptureOptionsFactory(), new CaptureOptionsSetter());
	}

	/**
	* Applies an individual field of the supplied CaptureSettings object with the supplied
	* serialized value.
	* @param options The CaptureSettings to be modified.
	* @param name The name of the CaptureSettings field to be modified.
	* @param value The serialized, JSON representation of the value to be applied to
	*              the specified field of the CaptureSettings.
	*/
	static void applyCaptureOptions(CaptureSettings options, String name, String value) {
		// The name must not be null; CaptureOptionsSetter catches the exception a null name
		// causes. Keys must stay paired with fillCaptureOptions.
		if(name.equals("deviceNumber"))
			options.setDeviceNumber(JsonUtils.parseBoxedInt(value));
		else if(name.equals("width")) {
			AttributeMap valueProp = JsonUtils.parseBoxedInt(value);
			if(valueProp.hasValue())
				options.setWidth(valueProp.getValue());
		}
		else if(name.equals("height")) {
			AttributeMap valueProp = JsonUtils.parseBoxedInt(value);
			if(valueProp.hasValue())
				options.setHeight(valueProp.getValue());
		}
		else if(name.equals("frameRate")) {
			AttributeMap valueProp = JsonUtils.parseBoxedInt(value);
			if(valueProp.hasValue())
				options.setFrameRate(valueProp.getValue());
		}
		else if(name.equals("clockRate")) {
			AttributeMap valueProp = JsonUtils.parseBoxedInt(value);
			if(valueProp.hasValue())
				options.setClockRate(valueProp.getValue());
		}
		else if(name.equals("audio")) {
			NullableBoolean valueProp = JsonUtils.parseBoxedBoolean(value);
			if(valueProp.hasValue())
				options.setAudioEnabled(valueProp.getValue());
		}
		else if(name.equals("audioDeviceNumber"))
			options.setAudioDeviceNumber(JsonUtils.parseBoxedInt(value));
		else if(name.equals("audioChannels")) {
			AttributeMap valueProp = JsonUtils.parseBoxedInt(value);
			if(valueProp.hasValue())
				options.setAudioChannels(valueProp.getValue());
		}
		else if(name.equals("audioClockRate")) {
			AttributeMap valueProp = JsonUtils.parseBoxedInt(value);
			if(valueProp.hasValue())
				options.setAudioClockRate(valueProp.getValue());
		}
	}

	/**
	* Parses and returns a RenderConfig object from the supplied JSON string.
	* @param json A RenderConfig JSON string.
	*/
	public static RenderConfig parseClockOptions(String json) {
		return (RenderConfig)JsonUtils.parseBean(json, new ClockOptionsFactory(), new ClockOptionsSetter());
	}

	/**
	* Applies an individual field of the supplied RenderConfig object with the supplied
	* serialized value.
	* @param options The RenderConfig to be modified.
	* @param name The name of the RenderConfig field to be modified.
	* @param value The serialized, JSON representation of the value to be applied to
	*              the specified field of the RenderConfig.
	*/
	static void applyClockOptions(RenderConfig options, String name, String value) {
		// Only "clockRate" is read; every other key is ignored, including a null name.
		if(name!=null && name.equals("clockRate")) {
			AttributeMap valueProp = JsonUtils.parseBoxedInt(value);
			if(valueProp.hasValue())
				options.setClockRate(valueProp.getValue());
		}
	}

	/**
	* Generates and returns a JSON string of the supplied UserMediaOptions.
	* @param options A UserMediaOptions instance.
	*/
	public static String encodeUserMediaOptions(UserMediaOptions options) {
		// If a getter throws partway through fillUserMediaOptions, the writer keeps the fields
		// already put and the rest are left out of the JSON.
		return JsonUtils.writeObject(options, new UserMediaOptionsWriter());
	}

	/**
	* Writes a JSON representation of the supplied UserMediaOptions into the supplied
	* Map.
	* @param options A UserMediaOptions instance.
	* @param data A Map in which each key represents a field of the
	*             UserMediaOptions and each value representes the serialized
	*             value of the associated field.
	*/
	static void fillUserMediaOptions(UserMediaOptions options, HashMap data) {
		// Optional device numbers are written only when set, so an unset value is omitted rather
		// than written as null. The other numeric fields are always written.
		if(options.getDeviceNumber().hasValue())
			MapUtil.asMap(data).put("deviceNumber", JsonUtils.writeBoxedInt(new AttributeMap(options.getDeviceNumber().getValue())));
		// Each key here must match the one read in applyUserMediaOption; a key renamed on one side
		// only is skipped on parse.
		MapUtil.asMap(data).put("clockRate", JsonUtils.writeBoxedInt(new AttributeMap(options.getSampleRate())));
		MapUtil.asMap(data).put("channels", JsonUtils.writeBoxedInt(new AttributeMap(options.getChannels())));
		MapUtil.asMap(data).put("video", JsonUtils.writeBoxedBoolean(new NullableBoolean(options.isVideoEnabled())));
		if(options.getVideoDeviceNumber().hasValue())
			MapUtil.asMap(data).put("videoDeviceNumber", JsonUtils.writeBoxedInt(new AttributeMap(options.getVideoDeviceNumber().getValue())));
		MapUtil.asMap(data).put("videoWidth", JsonUtils.writeBoxedInt(new AttributeMap(options.getVideoWidth())));
		MapUtil.asMap(data).put("videoHeight", JsonUtils.writeBoxedInt(new AttributeMap(options.getVideoHeight())));
		MapUtil.asMap(data).put("videoFrameRate", JsonUtils.writeBoxedInt(new AttributeMap(options.getVideoFrameRate())));
		MapUtil.asMap(data).put("videoClockRate", JsonUtils.writeBoxedInt(new AttributeMap(options.getVideoClockRate())));
	}

	/**
	* Generates and returns a JSON string of the supplied AudioFormatSpec.
	* @param options A AudioFormatSpec instance.
	*/
	public static String encodeAudioOptions(AudioFormatSpec options) {
		return JsonUtils.writeObject(options, new AudioOptionsWriter());
	}

	/**
	* Writes a JSON representation of the supplied AudioFormatSpec into the supplied
	* Map.
	* @param options A AudioFormatSpec instance.
	* @param data A Map in which each key represents a field of the
	*             AudioFormatSpec and each value representes the serialized
	*             value of the associated field.
	*/
	static void fillAudioOptions(AudioFormatSpec options, HashMap data) {
		// Both keys must match those read in applyAudioOption.
		MapUtil.asMap(data).put("clockRate", JsonUtils.writeBoxedInt(new AttributeMap(options.getSampleRate())));
		MapUtil.asMap(data).put("channels", JsonUtils.writeBoxedInt(new AttributeMap(options.getChannels())));
	}

	/**
	* Writes a JSON representation of the supplied TrackState into the supplied
	* Map.
	* @param desc A TrackState instance.
	* @param data A Map in which each key represents a field of the
	*             TrackState and each value representes the serialized
	*             value of the associated field.
	*/
	static void fillMediaDescription(TrackState desc, HashMap data) {
		// Shared by all three TrackState encoders, so a key added here appears in each of their
		// outputs.
		MapUtil.asMap(data).put("audio", JsonUtils.writeBoxedBoolean(new NullableBoolean(desc.isAudioEnabled())));
		MapUtil.asMap(data).put("video", JsonUtils.writeBoxedBoolean(new NullableBoolean(desc.isVideoEnabled())));
		MapUtil.asMap(data).put("videoWidth", JsonUtils.writeBoxedInt(new AttributeMap(desc.getVideoWidth())));
		MapUtil.asMap(data).put("videoHeight", JsonUtils.writeBoxedInt(new AttributeMap(desc.getVideoHeight())));
		MapUtil.asMap(data).put("videoFrameRate", JsonUtils.writeBoxedInt(new AttributeMap(desc.getVideoFrameRate())));
		// The device-number holders are written as they are, and only when they hold a value.
		if(desc.getAudioDeviceNumber().hasValue())
			MapUtil.asMap(data).put("audioDeviceNumber", JsonUtils.writeBoxedInt(desc.getAudioDeviceNumber()));
		if(desc.getVideoDeviceNumber().hasValue())
			MapUtil.asMap(data).put("videoDeviceNumber", JsonUtils.writeBoxedInt(desc.getVideoDeviceNumber()));
	}

	/**
	* Generates and returns a JSON string for the supplied DataChannelInfo.
	* @param info An DataChannelInfo instance.
	*/
	public static String encodeRtpSource(DataChannelInfo info) {
		return JsonUtils.writeObject(info, new RtpSourceWriter());
	}

	/**
	* Generates and returns a JSON string for the supplied array of
	* DataChannelInfo objects.
	* @param infos An array of DataChannelInfo instances.
	*/
	public static String encodeRtpSources(DataChannelInfo[] infos) {
		return JsonUtils.writeObjectArray(infos, new DataChannelInfoWriter());
	}

	/**
	* Writes a JSON representation of the supplied DataChannelInfo into the supplied
	* Map.
	* @param info A DataChannelInfo instance.
	* @param data A Map in which each key represents a field of the
	*             DataChannelInfo and each value representes the serialized
	*             value of the associated field.
	*/
	static void fillRtpSource(DataChannelInfo info, HashMap data) {
		if(info.getLabel()!=null)
			MapUtil.asMap(data).put("label", JsonUtils.writeQuotedString(info.getLabel()));
		// The ssrc is always written as a boxed long, while the string fields are omitted when
		// null.
		MapUtil.asMap(data).put("ssrc", JsonUtils.writeBoxedLong(new NullableLong(info.getSsrc())));
		if(info.getCname()!=null)
			MapUtil.asMap(data).put("cname", JsonUtils.writeQuotedString(info.getCname()));
	}

	/**
	* Generates and returns a JSON string of the supplied DataChannelMessage.
	* @param channelInfo An DataChannelMessage instance.
	*/
	public static String encodeDataChannelInfo(DataChannelMessage channelInfo) {
		return JsonUtils.writeObject((Object)channelInfo, (MapWriter)new DataChannelMessageWriter());
	}

	/**
	* Writes a JSON representation of the supplied DataChannelMessage into the supplied
	* Map.
	* @param channelInfo A DataChannelMessage instance.
	* @param data A Map in which each key represents a field of the
	*             DataChannelMessage and each value representes the serialized
	*             value of the associated field.
	*/
	static void fillDataChannelInfo(DataChannelMessage channelInfo, HashMap data) {
		// Nested values are embedded as JSON strings from encodeRtpSource, which
		// applyDataChannelInfo parses back.
		if(channelInfo.getInfo()!=null)
			MapUtil.asMap(data).put("channelInfo", encodeRtpSource(channelInfo.getInfo()));
		if(channelInfo.getMessage()!=null)
			MapUtil.asMap(data).put("data", JsonUtils.writeQuotedString(channelInfo.getMessage()));
	}

	/**
	* Generates and returns a JSON string of the supplied MediaStartRequest.
	* @param desc An MediaStartRequest instance.
	*/
	public static String encodeAudioMediaDescription(MediaStartRequest desc) {
		return JsonUtils.writeObject(desc, new MediaStartRequestWriter());
	}

	/**
	* Writes a JSON representation of the supplied MediaStartRequest into the supplied
	* Map.
	* @param desc A MediaStartRequest instance.
	* @param data A Map in which each key represents a field of the
	*             MediaStartRequest and each value representes the serialized
	*             value of the associated field.
	*/
	static void fillAudioMediaDescription(MediaStartRequest desc, HashMap data) {
		MediaParamCodec.fillMediaDescription((TrackState)desc, data);
	}

	/**
	* Generates and returns a JSON string of the supplied MediaErrorEvent.
	* @param desc An MediaErrorEvent instance.
	*/
	public static String encodeErrorMediaDescription(MediaErrorEvent desc) {
		return JsonUtils.writeObject(desc, new MediaErrorEventWriter());
	}

	/**
	* Writes a JSON representation of the supplied MediaErrorEvent into the supplied
	* Map.
	* @param desc A MediaErrorEvent instance.
	* @param data A Map in which each key represents a field of the
	*             MediaErrorEvent and each value representes the serialized
	*             value of the associated field.
	*/
	static void fillErrorMediaDescription(MediaErrorEvent desc, HashMap data) {
		// The shared fields are written first, then exceptionMessage only when an error is set;
		// only getMessage is kept.
		MediaParamCodec.fillMediaDescription((TrackState)desc, data);
		if(desc.getError()!=null)
			MapUtil.asMap(data).put("exceptionMessage", JsonUtils.writeQuotedString(desc.getError().getMessage()));
	}

	/**
	* Generates and returns a JSON string of the supplied MediaEvent.
	* @param desc An MediaEvent instance.
	*/
	public static String encodeVideoMediaDescription(MediaEvent desc) {
		return JsonUtils.writeObject(desc, new MediaEventWriter());
	}

	/**
	* Writes a JSON representation of the supplied MediaEvent into the supplied
	* Map.
	* @param desc A MediaEvent instance.
	* @param data A Map in which each key represents a field of the
	*             MediaEvent and each value representes the serialized
	*             value of the associated field.
	*/
	static void fillVideoMediaDescription(MediaEvent desc, HashMap data) {
		MediaParamCodec.fillMediaDescription((TrackState)desc, data);
	}

	/**
	* Generates and returns a JSON string of the supplied ReliableChannel.
	* @param dataChannel An ReliableChannel instance.
	*/
	public static String encodeDataChannel(ReliableChannel dataChannel) {
		return JsonUtils.writeObject(dataChannel, new ReliableChannelEncoder());
	}

	/**
	* Generates and returns a JSON string for the supplied array of
	* ReliableChannel objects.
	* @param dataChannels An array of ReliableChannel instances.
	*/
	public static String encodeDataChannels(ReliableChannel[] dataChannels) {
		return JsonUtils.writeObjectArray(dataChannels, new ReliableChannelDecoder());
	}

	/**
	* Writes a JSON representation of the supplied ReliableChannel into the supplied
	* Map.
	* @param dataChannel A ReliableChannel instance.
	* @param data A Map in which each key represents a field of the
	*             ReliableChannel and each value representes the serialized
	*             value of the associated field.
	*/
	static void fillDataChannel(ReliableChannel dataChannel, HashMap data) {
		if(dataChannel.getLabel()!=null)
			MapUtil.asMap(data).put("label", JsonUtils.writeQuotedString(dataChannel.getLabel()));
		if(dataChannel.getServiceName()!=null)
			MapUtil.asMap(data).put("subprotocol", JsonUtils.writeQuotedString(dataChannel.getServiceName()));
		if(dataChannel.getSessionId()!=null)
			MapUtil.asMap(data).put("identifier", JsonUtils.writeQuotedString(dataChannel.getSessionId()));
		// unordered is always written, while the string fields above are omitted when null.
		MapUtil.asMap(data).put("unordered", JsonUtils.writeBoxedBoolean(new NullableBoolean(dataChannel.isOrdered())));
	}

	/**
	* Generates and returns a JSON string of the supplied DataMessage.
	* @param dataMessage An DataMessage instance.
	*/
	public static String encodeDataMessage(DataMessage dataMessage) {
		return JsonUtils.writeObject((Object)dataMessage, (MapWriter)new DataEncoder());
	}

	/**
	* Writes a JSON representation of the supplied DataMessage into the supplied
	* Map.
	* @param dataMessage A DataMessage instance.
	* @param data A Map in which each key represents a field of the
	*             DataMessage and each value representes the serialized
	*             value of the associated field.
	*/
	static void fillDataMessage(DataMessage dataMessage, HashMap data) {
		// The nested channel is written with encodeDataChannel. Raw bytes go out as base64 text so
		// they fit in a JSON string.
		if(dataMessage.getChannel()!=null)
			MapUtil.asMap(data).put("channel", encodeDataChannel(dataMessage.getChannel()));
		if(dataMessage.getText()!=null)
			MapUtil.asMap(data).put("dataString", JsonUtils.writeQuotedString(dataMessage.getText()));
		if(dataMessage.getData()!=null)
			MapUtil.asMap(data).put("dataBytes", JsonUtils.writeQuotedString(Sha1Codec.encodeBase64(dataMessage.getData())));
	}

	/**
	* Generates and returns a JSON string of the supplied CaptureSettings.
	* @param options An CaptureSettings instance.
	*/
	public static String encodeCaptureOptions(CaptureSettings options) {
		return JsonUtils.writeObject(options, new CaptureSettingsWriter());
	}

	/**
	* Writes a JSON representation of the supplied CaptureSettings into the supplied
	* Map.
	* @param options A CaptureSettings instance.
	* @param data A Map in which each key represents a field of the
	*             CaptureSettings and each value representes the serialized
	*             value of the associated field.
	*/
	static void fillCaptureOptions(CaptureSettings options, HashMap data) {
		// Optional device numbers are omitted when unset; all other fields are always written.
		// Keys must match applyCaptureOptions.
		if(options.getDeviceNumber().hasValue())
			MapUtil.asMap(data).put("deviceNumber", JsonUtils.writeBoxedInt(new AttributeMap(options.getDeviceNumber().getValue())));
		MapUtil.asMap(data).put("width", JsonUtils.writeBoxedInt(new AttributeMap(options.getWidth())));
		MapUtil.asMap(data).put("height", JsonUtils.writeBoxedInt(new AttributeMap(options.getHeight())));
		MapUtil.asMap(data).put("frameRate", JsonUtils.writeBoxedInt(new AttributeMap(options.getFrameRate())));
		MapUtil.asMap(data).put("clockRate", JsonUtils.writeBoxedInt(new AttributeMap(options.getClockRate())));
		MapUtil.asMap(data).put("audio", JsonUtils.writeBoxedBoolean(new NullableBoolean(options.isAudioEnabled())));
		if(options.getAudioDeviceNumber().hasValue())
			MapUtil.asMap(data).put("audioDeviceNumber", JsonUtils.writeBoxedInt(new AttributeMap(options.getAudioDeviceNumber().getValue())));
		MapUtil.asMap(data).put("audioClockRate", JsonUtils.writeBoxedInt(new AttributeMap(options.getAudioClockRate())));
		MapUtil.asMap(data).put("audioChannels", JsonUtils.writeBoxedInt(new AttributeMap(options.getAudioChannels())));
	}

	/**
	* Generates and returns a JSON string of the supplied RenderConfig.
	* @param options An RenderConfig instance.
	*/
	public static String encodeClockOptions(RenderConfig options) {
		return JsonUtils.writeObject(options, new RenderConfigWriter());
	}

	/**
	* Writes a JSON representation of the supplied RenderConfig into the supplied
	* Map.
	* @param options A RenderConfig instance.
	* @param data A Map in which each key represents a field of the
	*             RenderConfig and each value representes the serialized
	*             value of the associated field.
	*/
	static void fillClockOptions(RenderConfig options, HashMap data) {
		// The single key must match the one read in applyClockOptions.
		MapUtil.asMap(data).put("clockRate", JsonUtils.writeBoxedInt(new AttributeMap(options.getClockRate())));
	}
}
