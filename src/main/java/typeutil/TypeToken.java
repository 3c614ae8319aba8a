/*
 * Captures a generic Java type at runtime, canonicalized through Gson's internal type helpers,
 * together with its raw class and a cached hash. The no-argument constructor reads the type
 * argument from an anonymous subclass, while the Type constructor and the two factories take the
 * type directly. Equality compares canonical types.
 */
package typeutil;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    public final Class<? super T> rawType;
    public final Type type;
    public final int hash;

    public TypeToken() {
        // Works only from a subclass that fixes T, e.g. new TypeToken<List<String>>(){} yields
        // List<String> with raw type List.
        this.type = resolveSuperArgument(this.getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    public TypeToken(Type type) {
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    public static <T> TypeToken<T> ofClass(Class<T> clazz) {
        return new TypeToken<>(clazz);
    }

    public static TypeToken<?> ofType(Type type) {
        return new TypeToken<>(type);
    }

    public static Type resolveSuperArgument(Class<?> clazz) {
        final Type superClass = clazz.getGenericSuperclass();
        // A plain Class superclass means no type argument was given, as with a direct new
        // TypeToken<>(), so construction fails.
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            return $Gson$Types.canonicalize(((ParameterizedType) superClass).getActualTypeArguments()[0]);
        }
    }

    public final Class<? super T> getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof TypeToken && $Gson$Types.equals(type, ((TypeToken<?>) obj).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }
}
