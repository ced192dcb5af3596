#!/bin/bash
# Android build steps, run in generate-sources with the exec plugin's class path as $1, after the AARs
# were copied to target/aar/<scope>/: unpacks them and their classes, moves SmartRefreshLayout to androidx
# and kotlin-android-extensions to the unshaded compiler (jarjar), writes greenDAO's classes, links all
# res with aapt2 into target/resources.ap_ with the R classes, and writes Robolectric's test config.
set -euo pipefail
shopt -s nullglob
CP=$1 T=$PWD/target
GEN=$T/generated-sources
rm -rf $T/res-flat $GEN/r $T/merged-assets
mkdir -p $T/res-flat $GEN/r $T/merged-assets $T/classes $T/test-classes/com/android/tools $T/kae
jarjar() { set -f; printf 'rule %s %s\n' $3 > $T/rules; set +f; java -cp "$CP" org.pantsbuild.jarjar.Main process $T/rules "$1" "$2"; }
for aar in $T/aar/*/*.aar; do rm -rf "${aar%.aar}"; unzip -qo "$aar" -d "${aar%.aar}"; done
for jar in $T/aar/{compile,runtime}/*/classes.jar $T/aar/compile/*/libs/*.jar; do
  if [[ $jar == */io.github.scwang90.* ]]; then
    jarjar $jar $T/jetified.jar "android.support.annotation.** androidx.annotation.@1 \
      android.support.design.widget.CoordinatorLayout* androidx.coordinatorlayout.widget.CoordinatorLayout@1 \
      android.support.design.widget.AppBarLayout* com.google.android.material.appbar.AppBarLayout@1 \
      android.support.v4.app.Fragment* androidx.fragment.app.Fragment@1 \
      android.support.v4.content.ContextCompat* androidx.core.content.ContextCompat@1 \
      android.support.v4.view.NestedScrolling* androidx.core.view.NestedScrolling@1 \
      android.support.v4.view.ScrollingView* androidx.core.view.ScrollingView@1 \
      android.support.v4.view.ViewCompat* androidx.core.view.ViewCompat@1 \
      android.support.v4.view.ViewPager* androidx.viewpager.widget.ViewPager@1 \
      android.support.v4.widget.NestedScrollView* androidx.core.widget.NestedScrollView@1 \
      android.support.v7.widget.RecyclerView* androidx.recyclerview.widget.RecyclerView@1"
    jar=$T/jetified.jar
  fi
  unzip -qo $jar -d $T/classes
done
for jar in $T/aar/test/*/classes.jar; do unzip -qo $jar -d $T/test-classes; done
jarjar $(tr : '\n' <<< "$CP" | grep kotlin-android-extensions-1) $T/kae/kae.jar "org.jetbrains.kotlin.com.intellij.** com.intellij.@1"
java -cp "$CP" tools/GreenDaoGen.java $GEN/greendao
libs=() overlays=()
for d in $T/aar/compile/* $T/aar/runtime/*; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  libs+=("$d")
  if [ -d "$d/res" ]; then aapt2 compile --dir "$d/res" -o $T/res-flat/${d##*/}.zip; overlays+=(-R $T/res-flat/${d##*/}.zip); fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." $T/merged-assets/; fi
done
cp -r src/main/assets/. $T/merged-assets/
aapt2 compile --dir src/main/res -o $T/res-flat/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  -o $T/resources.ap_ --auto-add-overlay "${overlays[@]}" -R $T/res-flat/app.zip -A $T/merged-assets \
  --java $GEN/r --extra-packages com.app.letaogold:com.template.user --output-text-symbols $T/R.txt
# a library's R holds only the symbols of its R.txt, with the app's values
for d in "${libs[@]}"; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  mkdir -p $GEN/r/${pkg//.//}
  sort -s -k2,2 "$d/R.txt" | awk -v pkg="$pkg" '
    BEGIN { print "package " pkg ";\npublic final class R {" }
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; typ[k] = $1; next }
    { k = $2 " " $3; if (!(k in val)) next
      if ($2 != cur) { if (cur != "") print "  }"; cur = $2; print "  public static final class " cur " {" }
      print "    public static " typ[k] " " $3 " = " val[k] ";" }
    END { if (cur != "") print "  }"; print "}" }' $T/R.txt - > $GEN/r/${pkg//.//}/R.java
done
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/merged-assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.syrifen.template
END
