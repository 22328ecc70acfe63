#!/usr/bin/env bash
# Runs in generate-sources (maven-antrun-plugin). Input: the AAR files that maven-dependency-plugin
# copied to <build>/aar/main (runtime class path) and <build>/aar/test (test-only).
#  1. unpacks each AAR into its own folder and puts its classes.jar (+ libs/*.jar) into
#     target/classes (main) or target/test-classes (test): Maven puts no AAR on a class path;
#  2. runs aapt (v1) over the app's res/ and every AAR's res/, giving
#       <build>/resources.ap_            resources.arsc + compiled XML + binary manifest (for Robolectric)
#       <build>/generated-sources/r-app/ the app's R and BuildConfig (read by kotlinc and javac)
#       <build>/generated-sources/r/     an R with the same ids for each library package (javac only)
# Usage: android-res.sh <basedir> <build dir> <app package> <framework res: apk, jar or folder with resources.arsc>
set -euo pipefail
base=$1 out=$2 app_pkg=$3 framework=$4

unpack() { # <folder with *.aar> <class output folder>
  local dir=$1 classes=$2 aar d
  mkdir -p "$classes"
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d"
    # exit code 11 = some of the names are not in this AAR (e.g. no libs/): fine
    unzip -q -o "$aar" -d "$d" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || [ $? -eq 11 ]
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'; fi
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}
unpack "$out/aar/main" "$out/classes"
unpack "$out/aar/test" "$out/test-classes"
# AAR res is written for aapt2; make it acceptable to aapt v1 (macro, id tags, inline aapt:attr, ...)
fixed=$out/generated-res/aapt1
rm -rf "$fixed"
java "$base/tools/Aapt1ResFix.java" "$fixed" "$base/src/main/res" "$out"/aar/main/*/res

gen=$out/generated-sources/r app_gen=$out/generated-sources/r-app
rm -rf "$gen" "$app_gen" && mkdir -p "$gen" "$app_gen"
res_args=(-S "$base/src/main/res")   # on a clash the first -S wins: the app's own res first
pkgs=()
for d in "$out"/aar/main/*/; do
  [ -d "$d/res" ] && res_args+=(-S "${d}res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
res_args+=(-S "$fixed")               # ids named anywhere (aapt v1 rejects forward @id/ references)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$app_pkg" | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" \
  -J "$gen" --extra-packages "$extra" \
  -F "$out/resources.ap_"
app_dir=${app_pkg//.//}
mkdir -p "$app_gen/$app_dir"
mv "$gen/$app_dir/R.java" "$app_gen/$app_dir/R.java"
cat > "$app_gen/$app_dir/BuildConfig.java" <<JAVA
package $app_pkg;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$app_pkg";
}
JAVA
echo "aapt: $(( ${#res_args[@]} / 2 )) res folders; R.java for $app_pkg and $(echo "$extra" | tr ':' '\n' | wc -l) library packages"
