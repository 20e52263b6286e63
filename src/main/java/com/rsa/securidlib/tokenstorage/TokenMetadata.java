/*
 * Holds the descriptive fields of a token and turns them into a byte array and back with
 * DataOutputStream and DataInputStream. serialize writes two UTF strings, four ints, a long and a
 * third UTF string in a fixed order. The byte-array constructor reads them back through
 * deserialize in that same order, so a change to either side must be made on the other as well.
 * Null strings are written as empty strings, so a round trip turns null into "". Apart from
 * deserialization, only the nickname can change after construction.
 */
package com.rsa.securidlib.tokenstorage;

import com.rsa.securidlib.exceptions.DeserializationException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.SerializationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TokenMetadata implements ITokenMetadataConstants
{
	private String nickname;
	private String serialNumber;
	private int length;
	private int interval;
	private int mode;
	private long expirationDate;
	private int type;
	private String deviceBindingData;

	/**
	 * Stores the values as given with no checks; TokenRecord rejects null strings before it calls
	 * this.
	 */
	TokenMetadata(String nickname, String serialNumber, long expirationDate,
			int length, int interval, int mode, int type,
			String deviceBindingData)
	{
		this.nickname = nickname;
		this.serialNumber = serialNumber;
		this.length = length;
		this.interval = interval;
		this.mode = mode;
		this.expirationDate = expirationDate;
		this.type = type;
		this.deviceBindingData = deviceBindingData;
	}

	/**
	 * Null or empty input gives InvalidParameterException. Input that ends before every field is
	 * read gives DeserializationException, for example data cut off in the middle of an int.
	 */
	public TokenMetadata(byte[] data) throws DeserializationException,
			InvalidParameterException
	{
		deserialize(data);
	}

	private void deserialize(byte[] data) throws DeserializationException, InvalidParameterException
	{
		if (data == null ||
				data.length <= 0)
		{
			throw new InvalidParameterException();
		}

		DataInputStream dataInputStream = new DataInputStream(
				new ByteArrayInputStream(data));

		try
		{
			nickname = dataInputStream.readUTF();
			serialNumber = dataInputStream.readUTF();
			length = dataInputStream.readInt();
			interval = dataInputStream.readInt();
			mode = dataInputStream.readInt();
			type = dataInputStream.readInt();
			// The stream puts the long after type, while the constructor takes expirationDate
			// before length; the read order follows serialize, not the constructor's parameter
			// order.
			expirationDate = dataInputStream.readLong();
			deviceBindingData = dataInputStream.readUTF();

		} catch (IOException e)
		{
			throw new DeserializationException();
		}
	}

	public String getDeviceBindingData()
	{
		return deviceBindingData;
	}

	public long getExpirationDate()
	{
		return expirationDate;
	}

	public int getInterval()
	{
		return interval;
	}

	public int getLength()
	{
		return length;
	}

	public int getMode()
	{
		return mode;
	}

	public String getNickname()
	{
		return nickname;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * Expired only when currentTime is strictly after the stored value, so a time equal to it
	 * returns false; the caller must use the same units as the stored value.
	 */
	public boolean isTokenExpired(long currentTime)
	{
		if (currentTime > getExpirationDate())
		{
			return true;
		} else
		{
			return false;
		}
	}

	public byte[] serialize() throws SerializationException
	{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		DataOutputStream dataOutputStream = new DataOutputStream(
				byteArrayOutputStream);

		try
		{
			// writeUTF cannot take null, hence the empty-string substitute; a string whose encoded
			// form is longer than 65535 bytes makes writeUTF throw an IOException, which becomes
			// SerializationException.
			dataOutputStream.writeUTF(((nickname == null) ? "" : nickname));
			dataOutputStream
					.writeUTF(((serialNumber == null) ? "" : serialNumber));
			dataOutputStream.writeInt(length);
			dataOutputStream.writeInt(interval);
			dataOutputStream.writeInt(mode);
			dataOutputStream.writeInt(type);
			dataOutputStream.writeLong(expirationDate);
			dataOutputStream
					.writeUTF(((deviceBindingData == null) ? "" : deviceBindingData));

			dataOutputStream.flush();

			return byteArrayOutputStream.toByteArray();

		} catch (IOException e)
		{
			throw new SerializationException();
		}
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

}
