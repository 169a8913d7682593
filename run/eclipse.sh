#!/usr/bin/env bash
# Builds both plug-ins, assembles an Eclipse 4.34 IDE runtime from Maven Central (run/pom.xml),
# writes its config.ini and starts the workbench with both plug-ins on the current display.
# Usage: run/eclipse.sh [workspace folder]   (default run/target/workspace)
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
rt=$root/run/target
plugins=$rt/plugins
workspace=$(mkdir -p "${1:-$rt/workspace}" && cd "${1:-$rt/workspace}" && pwd)

# 1. the two plug-ins
mvn -B -q -DskipTests clean package

# 2. the runtime's bundles, copied by Maven, and the bnd tool
mvn -B -q -f run/pom.xml dependency:copy-dependencies -DoutputDirectory="$plugins" -DincludeScope=runtime
mvn -B -q -f run/pom.xml dependency:copy -Dartifact=biz.aQute.bnd:biz.aQute.bnd:7.0.0 -DoutputDirectory="$rt/tools"

# 3. jars that are not OSGi bundles, wrapped with bnd: name, symbolic name, version
wrap() {
  local in=$plugins/$1 out=$plugins/$2_$3.jar
  [ -f "$in" ] || return 0
  if [ ! -f "$out" ]; then
    printf 'Export-Package: *;version=%s\nImport-Package: *;resolution:=optional\n' "$3" >"$rt/wrap.bnd"
    java -jar "$rt/tools/biz.aQute.bnd-7.0.0.jar" wrap -p "$rt/wrap.bnd" -b "$2" -v "$3" -o "$out" "$in" >/dev/null
  fi
  rm -f "$in"
}
wrap batik-constants-1.17.jar org.apache.batik.constants 1.17.0
wrap batik-css-1.17.jar org.apache.batik.css 1.17.0
wrap batik-i18n-1.17.jar org.apache.batik.i18n 1.17.0
wrap batik-util-1.17.jar org.apache.batik.util 1.17.0
wrap xmlgraphics-commons-2.9.jar org.apache.xmlgraphics 2.9.0
wrap xml-apis-ext-1.3.04.jar org.w3c.css.sac 1.3.0
wrap commons-logging-1.0.4.jar org.apache.commons.logging 1.0.4
wrap commons-jxpath-1.3.jar org.apache.commons.jxpath 1.3.0
rm -f "$plugins"/batik-shared-resources-*.jar

# 4. config.ini: every bundle by reference, the framework's helpers started early, then the plug-ins
config=$rt/configuration
mkdir -p "$config"
bundles=()
for jar in "$plugins"/*.jar; do
  case $(basename "$jar") in
    org.eclipse.osgi-[0-9]*) continue ;;
    org.eclipse.equinox.common-*|org.apache.felix.scr-*|org.eclipse.equinox.event-*) bundles+=("reference:file:$jar@2:start") ;;
    org.eclipse.core.runtime-*) bundles+=("reference:file:$jar@4:start") ;;
    *) bundles+=("reference:file:$jar") ;;
  esac
done
bundles+=("reference:file:$(ls "$root"/com.fensalix.web.design/target/web-design-*.jar)")
bundles+=("reference:file:$(ls "$root"/com.fensalix.web.design.css/target/web-design-css-*.jar)")
{
  echo "osgi.bundles=$(IFS=,; echo "${bundles[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "osgi.framework.activeThreadType=normal"
  echo "eclipse.application=org.eclipse.ui.ide.workbench"
  echo "eclipse.ignoreApp=false"
  echo "osgi.instance.area=file:$workspace"
  echo "osgi.configuration.area=file:$config"
  echo "osgi.install.area=file:$rt"
  echo "osgi.noShutdown=false"
} >"$config/config.ini"

# 5. the workbench (-clean: the plug-ins were just rebuilt)
exec java -jar "$plugins"/org.eclipse.osgi-3.*.jar -configuration "file:$config" -data "$workspace" -clean -consoleLog
