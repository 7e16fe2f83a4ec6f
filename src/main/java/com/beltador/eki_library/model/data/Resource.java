/*
 * Holds a value together with its load status and an optional message; only the error factory sets
 * a message, the others pass null.
 */
package com.beltador.eki_library.model.data;

public class Resource<T>
{
	/**
	 * The message comes before the data here, while the constructor takes data before the message.
	 */
	public static <T> Resource<T> error(String msg, T data)
	{
		return new Resource<>(DataStatus.ERROR, data, msg);
	}

	public static <T> Resource<T> loading(T data)
	{
		return new Resource<>(DataStatus.LOADING, data, null);
	}

	public static <T> Resource<T> success(T data)
	{
		return new Resource<>(DataStatus.SUCCESS, data, null);
	}

	private T data;

	private String message;

	private DataStatus status;

	public Resource(DataStatus status, T data, String message)
	{
		setData(data);
		setMessage(message);
		setStatus(status);
	}

	public T getData()
	{
		return data;
	}

	public String getMessage()
	{
		return message;
	}

	public DataStatus getStatus()
	{
		return status;
	}

	public void setData(T data)
	{
		this.data = data;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setStatus(DataStatus status)
	{
		this.status = status;
	}

	@Override
	public String toString()
	{
		// Null fields are printed as the text null, so a loading resource shows message = null.
		return "Resource : status = " + getStatus() + " , message = " + getMessage() + " , data = " + getData();
	}
}
