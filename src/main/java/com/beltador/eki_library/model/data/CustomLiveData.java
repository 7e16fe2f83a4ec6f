/*
 * Lets a ResourceObserver react to a Resource by its status: LOADING goes to onLoading, while
 * ERROR and SUCCESS first call onReturn and then onError or onSuccess.
 */
package com.beltador.eki_library.model.data;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import com.beltador.eki_library.model.data.observer.ResourceObserver;

public class CustomLiveData<T> extends MutableLiveData<Resource<T>>
{
	public void observe(LifecycleOwner owner, final ResourceObserver<T> observer)
	{
		// With a null owner or observer nothing is registered and the call returns quietly.
		if (owner != null && observer != null)
		{
			super.observe(owner, new Observer<Resource<T>>()
			{
				@Override
				public void onChanged(Resource<T> tResource)
				{
					// A null value still reaches the observer, as an onReturn of null followed by
					// an error.
					if (tResource == null)
					{
						observer.onReturn(null);
						observer.onError(null, "null resource error");
					}
					else
					{
						switch (tResource.getStatus())
						{
							case ERROR:
								observer.onReturn(tResource.getData());
								observer.onError(tResource.getData(), tResource.getMessage());
								break;
							case LOADING:
								observer.onLoading(tResource.getData());
								break;
							case SUCCESS:
								observer.onReturn(tResource.getData());
								// A SUCCESS with null data is reported through onError; from
								// Resource.success its message is null.
								if (tResource.getData() == null)
								{
									observer.onError(null, tResource.getMessage());
								}
								else
								{
									observer.onSuccess(tResource.getData());
								}
								break;
						}
					}
				}
			});
		}
	}
}
