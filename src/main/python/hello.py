"""Reads a YouTube watch page's ytInitialPlayerResponse for the app's lookup."""
import json
import urllib.request

FAILED = ["f", "f", "f", "f", "f"]
AUDIO_EXT = {"audio/mp4": "m4a", "audio/webm": "webm"}


def player_response(page):
    start = page.index("{", page.index("ytInitialPlayerResponse"))
    return json.JSONDecoder().raw_decode(page, start)[0]


def size(fmt):
    return int(fmt.get("contentLength", 0))


def mime(fmt):
    return fmt["mimeType"].split(";")[0]


def greet(url):
    """[title, thumbnail url, "WxH,ext,bytes,url", "ext,bytes,url"]; "" where the page has none
    of a kind; the five-item FAILED list on any failure."""
    try:
        request = urllib.request.Request(url, headers={"User-Agent": "Mozilla/5.0"})
        with urllib.request.urlopen(request, timeout=20) as response:
            data = player_response(response.read().decode("utf-8"))
        details = data["videoDetails"]
        streaming = data.get("streamingData", {})
        thumbnails = details.get("thumbnail", {}).get("thumbnails", [])
        video = ""
        formats = [f for f in streaming.get("formats", []) if "url" in f]
        if formats:
            f = max(formats, key=size)
            ext = mime(f).split("/")[1]
            video = "%dx%d,%s,%d,%s" % (f["width"], f["height"], ext, size(f), f["url"])
        audio = ""
        audios = [f for f in streaming.get("adaptiveFormats", [])
                  if "url" in f and mime(f) in AUDIO_EXT]
        if audios:
            f = max(audios, key=size)
            audio = "%s,%d,%s" % (AUDIO_EXT[mime(f)], size(f), f["url"])
        return [details["title"], thumbnails[-1]["url"] if thumbnails else "", video, audio]
    except Exception:
        return FAILED
