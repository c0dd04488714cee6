/*
 * Adds a call adapter to the shared Retrofit helper so that service methods declared to return
 * ICloudSDKCall<T> can be built. The factory claims only that return type. It asks Retrofit for
 * the next adapter of the plain Call<T> interface that ICloudSDKCall extends. It then wraps the
 * adapted call in a dynamic proxy that implements ICloudSDKCall and forwards each method to that
 * call.
 */
package sdk.fuyun.pay.net;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * The account service's own domain table ("pay_domain_key" is the account service here, not the
 * game server) on the shared Retrofit helper; its services return ICloudSDKCall.
 */
public class BaseApiHelper extends com.privirio.floatingcloudsdk.net.BaseApiHelper {

    private static final BaseApiHelper instance = new BaseApiHelper();

    public static BaseApiHelper getInstance() {
        return instance;
    }

    @Override
    protected Retrofit.Builder newRetrofit(String baseUrl) {
        return super.newRetrofit(baseUrl).addCallAdapterFactory(new CallAdapter.Factory() {
            @Override
            public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
                // Returning null tells Retrofit that this factory does not handle the type, so
                // other return types fall through to later factories.
                if (getRawType(returnType) != ICloudSDKCall.class) {
                    return null;
                }
                // This is T of ICloudSDKCall<T>, for example String for the services here. The
                // cast needs the return type to be written with its type argument.
                final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
                // Retrofit's own adapter for Call<T> is the one that hands results to the
                // callback executor; the proxy wraps the call it gives.
                @SuppressWarnings("unchecked")
                final CallAdapter<Object, Call<Object>> delegate = (CallAdapter<Object, Call<Object>>)
                        retrofit.nextCallAdapter(this, ICloudSDKCall.class.getGenericInterfaces()[0], annotations);
                // The adapter reports T as its response type, so the converters decode bodies to T
                // before the call reaches the proxy.
                return new CallAdapter<Object, Object>() {
                    @Override
                    public Type responseType() {
                        return responseType;
                    }

                    @Override
                    public Object adapt(Call<Object> raw) {
                        // The delegate was looked up with this factory passed as the one to skip,
                        // so it cannot be this adapter again.
                        final Call<Object> call = delegate.adapt(raw);
                        // ICloudSDKCall declares no methods of its own, so each method the proxy
                        // receives is one of Call's and exists on the wrapped call.
                        return Proxy.newProxyInstance(ICloudSDKCall.class.getClassLoader(),
                                new Class<?>[]{ICloudSDKCall.class}, new InvocationHandler() {
                                    @Override
                                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                        try {
                                            return method.invoke(call, args);
                                        } catch (InvocationTargetException e) {
                                            // Rethrowing the cause lets callers see the call's own
                                            // exception, such as the IOException from execute().
                                            // The reflection wrapper would otherwise reach them as
                                            // an UndeclaredThrowableException.
                                            throw e.getCause();
                                        }
                                    }
                                });
                    }
                };
            }
        });
    }
}
