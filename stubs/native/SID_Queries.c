/*
 * Stand-in for the installer's SID_Queries.dll: the JNI query behind W32LocateSidNative. The real
 * library reads the Windows registry; this one reads a plain text file in its place, named by the
 * environment variable SID_QUERIES_REGISTRY, one SID=HOME a line. It returns the pairs in file
 * order as alternating SID and home entries, and throws OiilNativeException when the variable is
 * unset or the file can't be read.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jobjectArray fail(JNIEnv *env, const char *message)
{
   jclass cls = (*env)->FindClass(env, "oracle/sysman/oii/oiil/OiilNativeException");
   if (cls != NULL)
      (*env)->ThrowNew(env, cls, message);
   return NULL;
}

JNIEXPORT jobjectArray JNICALL
Java_oracle_install_asm_W32LocateSidNative_w32LocateSidHome(JNIEnv *env, jobject self)
{
   const char *path = getenv("SID_QUERIES_REGISTRY");
   if (path == NULL)
      return fail(env, "SID_QUERIES_REGISTRY is not set");
   FILE *file = fopen(path, "r");
   if (file == NULL)
      return fail(env, "cannot read the file named by SID_QUERIES_REGISTRY");

   char **entries = NULL;
   size_t count = 0, cap = 0, len = 0;
   char *line = NULL;
   while (getline(&line, &len, file) != -1)
   {
      line[strcspn(line, "\r\n")] = '\0';
      char *eq = strchr(line, '=');
      if (eq == NULL)
         continue;
      *eq = '\0';
      if (count + 2 > cap)
      {
         cap = cap ? cap * 2 : 8;
         entries = realloc(entries, cap * sizeof *entries);
      }
      entries[count++] = strdup(line);
      entries[count++] = strdup(eq + 1);
   }
   free(line);
   fclose(file);

   jobjectArray result = (*env)->NewObjectArray(env, (jsize)count,
         (*env)->FindClass(env, "java/lang/String"), NULL);
   for (size_t i = 0; i < count; i++)
   {
      if (result != NULL)
      {
         jstring entry = (*env)->NewStringUTF(env, entries[i]);
         (*env)->SetObjectArrayElement(env, result, (jsize)i, entry);
         (*env)->DeleteLocalRef(env, entry);
      }
      free(entries[i]);
   }
   free(entries);
   return result;
}
